// Stand-in for Minecraft's PlayerList: login, logout, respawn and dimension change of players,
// in the game's order of Forge events, with player data saved to <world>/playerdata.
// The clients of this process learn of it as they would from the game's packets.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Clients are updated by direct calls on each player's client, not packets, and a joining player
 * always starts in the overworld, unlike Minecraft, which places the player in the dimension saved
 * in its data.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer by uuid */
    public ServerPlayer m_11259_(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(uuid)) return player;
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equals(name)) return player;
        }
        return null;
    }

    private Path dataFile(UUID uuid) {
        return server.getWorldDir().resolve("playerdata").resolve(uuid + ".dat");
    }

    public void save(ServerPlayer player) {
        try {
            NbtIo.write(player.m_20240_(new CompoundTag()), dataFile(player.m_20148_()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A client joins: the player is made, its saved data loaded, put in its level, then logged in. */
    public ServerPlayer placeNewPlayer(Connection connection, GameProfile profile) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        Path file = dataFile(profile.getId());
        if (Files.exists(file)) {
            try {
                player.m_20258_(NbtIo.read(file));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        player.connection = connection;
        connection.setPlayer(player);
        connection.open();
        players.add(player);
        level.addFreshEntity(player);
        // The others are told of the newcomer before its own client has taken its login in.
        for (ServerPlayer other : players) {
            if (other != player && other.m_9236_() == level) {
                other.connection.getClient().handleAddPlayer(player);
            }
        }
        connection.getClient().handleLogin(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.serverLevel().removeEntity(player);
        players.remove(player);
        player.connection.close();
        for (ServerPlayer other : players) {
            other.connection.getClient().handleRemovePlayer(player.m_20148_());
        }
        player.connection.getClient().handleDisconnect();
        player.setRemoved();
    }

    /** After death: the old entity goes, a new one takes its place (PlayerEvent.Clone), then respawns. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        // The new player is made in the dead player's level, unlike Minecraft, which respawns at
        // the player's respawn point, possibly in another dimension.
        ServerLevel level = old.serverLevel();
        level.removeEntity(old);
        old.setRemoved();
        ServerPlayer player = new ServerPlayer(server, level, old.getGameProfile());
        player.setId(old.m_19879_());
        player.connection = old.connection;
        player.connection.setPlayer(player);
        // Only held items are copied, whatever keepEverything is, unlike Minecraft's restoreFrom,
        // which copies the whole inventory only when everything is kept or keepInventory is on.
        for (InteractionHand hand : InteractionHand.values()) {
            player.m_21008_(hand, old.m_21120_(hand));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        players.set(players.indexOf(old), player);
        level.addFreshEntity(player);
        player.connection.getClient().handleRespawn(player);
        for (ServerPlayer other : players) {
            if (other != player && other.m_9236_() == level) {
                Minecraft client = other.connection.getClient();
                client.handleRemovePlayer(player.m_20148_());
                client.handleAddPlayer(player);
            }
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        return player;
    }

    /** A player goes to another dimension; the player entity on the server is kept. */
    public boolean changeDimension(ServerPlayer player, ResourceKey<Level> to) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(player, to))) {
            return false;
        }
        ServerLevel from = player.serverLevel();
        ServerLevel dest = server.getLevel(to);
        from.removeEntity(player);
        for (ServerPlayer other : players) {
            if (other != player && other.m_9236_() == from) {
                other.connection.getClient().handleRemovePlayer(player.m_20148_());
            }
        }
        dest.addFreshEntity(player);
        player.connection.getClient().handleRespawn(player);
        for (ServerPlayer other : players) {
            if (other != player && other.m_9236_() == dest) {
                other.connection.getClient().handleAddPlayer(player);
            }
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.m_46472_(), to));
        return true;
    }
}
