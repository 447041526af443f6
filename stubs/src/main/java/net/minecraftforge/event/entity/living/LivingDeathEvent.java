// Stand-in for Forge's LivingDeathEvent.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingDeathEvent extends LivingEvent {
    /**
     * Takes no damage source and has no getSource, unlike Forge's LivingDeathEvent, whose
     * constructor also takes the DamageSource.
     */
    public LivingDeathEvent(LivingEntity entity) {
        super(entity);
    }

    @Override
    public boolean isCancelable() {
        return true;
    }
}
