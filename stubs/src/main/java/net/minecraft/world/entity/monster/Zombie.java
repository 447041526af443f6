// Stand-in for Minecraft's Zombie: a living entity that is no player, named for the launcher.
package net.minecraft.world.entity.monster;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Zombie extends LivingEntity {
    private final String name;

    public Zombie(Level level, String name) {
        super(level);
        this.name = name;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}
