// Stand-in for Epic Fight's mod: registers its particles, the swing trail's provider and its
// animations when the game loads, and ticks the animators of the living entities.
package yesman.epicfight.main;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class EpicFightMod {
    public static final String MODID = "epicfight";

    public static void setup(IEventBus modBus) {
        EpicFightParticles.PARTICLES.register(modBus);
        modBus.addListener((RegisterParticleProvidersEvent event) -> event.registerSpecial(EpicFightParticles.SWING_TRAIL.get(), new AnimationTrailParticle.Provider()));
        Animations.register();
        MinecraftForge.EVENT_BUS.addListener(EpicFightMod::onLivingTick);
    }

    private static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch != null) {
            patch.getAnimator().tick();
        }
    }
}
