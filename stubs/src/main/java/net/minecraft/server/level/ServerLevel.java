// Stand-in for Minecraft's ServerLevel: a dimension of the integrated server.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    public List<Entity> entities() {
        return entities;
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        return all;
    }

    /** Adds the entity, firing EntityJoinLevelEvent first, as the game does. */
    public boolean addFreshEntity(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entity.setLevel(this);
        // This stub adds an entity again even if its UUID is already in the level, while Minecraft
        // refuses it and returns false.
        if (entity instanceof ServerPlayer player) {
            players.add(player);
        } else {
            entities.add(entity);
        }
        return true;
    }

    public void removeEntity(Entity entity) {
        players.remove(entity);
        entities.remove(entity);
    }
}
