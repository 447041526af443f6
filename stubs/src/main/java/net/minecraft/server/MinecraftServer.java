// Stand-in for Minecraft's (integrated) server: its dimensions, player list, ticks and world
// folder. Ticks fire Forge's level and living tick events in the game's order.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        levels.put(Level.END, new ServerLevel(this, Level.END));
        this.playerList = new PlayerList(this);
        ServerLifecycleHooks.setCurrentServer(this);
    }

    public Path getWorldDir() {
        return worldDir;
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /**
     * This stub never posts Forge's ServerTickEvent, which Minecraft posts before and after
     * ticking the levels.
     */
    public void tick() {
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
            level.setGameTime(level.m_46467_() + 1);
            for (ServerPlayer player : level.m_6907_().toArray(new ServerPlayer[0])) {
                player.tick();
            }
            for (Entity entity : level.entities().toArray(new Entity[0])) {
                entity.tick();
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
        }
    }

    /** Saves and logs out every player. */
    public void stopServer() {
        // Here the server only logs players out and clears the current server; Minecraft's
        // stopServer also saves and closes the levels.
        for (ServerPlayer player : playerList.m_11314_().toArray(new ServerPlayer[0])) {
            playerList.remove(player);
        }
        if (ServerLifecycleHooks.getCurrentServer() == this) {
            ServerLifecycleHooks.setCurrentServer(null);
        }
    }
}
