// Stand-in for Minecraft's ClientLevel: what one client sees of a dimension. Particles go to
// that client's particle engine.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final List<AbstractClientPlayer> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension) {
        super(true, dimension);
        this.minecraft = minecraft;
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }

    public List<Entity> entities() {
        return entities;
    }

    /** getEntity */
    public Entity m_6815_(int id) {
        for (AbstractClientPlayer player : players) {
            if (player.m_19879_() == id) return player;
        }
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) return entity;
        }
        return null;
    }

    public void addEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return;
        }
        entity.setLevel(this);
        if (entity instanceof AbstractClientPlayer player) {
            players.add(player);
        } else {
            entities.add(entity);
        }
    }

    public void removeEntity(Entity entity) {
        players.remove(entity);
        entities.remove(entity);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        // Minecraft's ClientLevel sends particles through its LevelRenderer, which can drop them
        // by camera distance or the particle setting; this stub skips that step.
        minecraft.addParticle(particle, x, y, z, xd, yd, zd);
    }
}
