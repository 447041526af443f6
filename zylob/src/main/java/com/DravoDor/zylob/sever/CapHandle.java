/*
 * Keeps each player's trail, trail-texture and trail-rule capability data across death, dimension
 * travel and rejoining, and sends it to clients over three network channels. A server level tick
 * copies every player's capabilities into name-keyed snapshot maps every 10 ticks. Death and
 * dimension travel copy trail and texture data into separate death maps, which the clone event
 * drains back into the new player entity. Joining a level restores from the tick snapshots, while
 * login, respawn and dimension change send every online player's data to the player concerned.
 */
package com.DravoDor.zylob.sever;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.capability.TrailRuleData;
import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.capability.api.ITrailData;
import com.DravoDor.zylob.capability.api.ITrailRuleData;
import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.network.TrailPacket;
import com.DravoDor.zylob.network.TrailRulePacket;
import com.DravoDor.zylob.network.TrailTexturePacket;
import com.DravoDor.zylob.zylob;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "zylob")
public class CapHandle {

    /**
     * Trail snapshot per player, keyed by the m_5446_ string; written by onLevelTick and read, but
     * never removed, by entityJoinLevelEvent.
     */
    public static final Map<String, TrailData> TRAIL_DATA_PACKET_CACHE = new HashMap<>();
    /**
     * Filled by dataCacheToThis under the name stored in the capability, while onPlayerClone looks
     * up the new entity's m_5446_ string, so an entry is found only when those two strings are
     * equal; each applied entry is removed.
     */
    public static final Map<String, TrailData> DEATH_TRAIL_DATA_PACKET_CACHE = new HashMap<>();

    /**
     * Texture counterpart of TRAIL_DATA_PACKET_CACHE, with the same writer, reader and key.
     */
    public static final Map<String, TrailTextureData> TRAIL_TEXTURE_DATA_CACHE = new HashMap<>();
    /**
     * Texture counterpart of DEATH_TRAIL_DATA_PACKET_CACHE, with the same key rule and removal on
     * clone.
     */
    public static final Map<String, TrailTextureData> DEATH_TRAIL_TEXTURE_DATA_CACHE = new HashMap<>();

    /**
     * Rule snapshot written by onLevelTick under the same name key; unlike the other four maps it
     * is a ConcurrentHashMap.
     */
    public static final Map<String, TrailRuleData> TRAIL_RULE_CACHE = new ConcurrentHashMap<>();


    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Only the END phase passes, so each level is sampled at most once per tick.
        if (event.phase != TickEvent.Phase.END) return;

        Level level = event.level;

        // Samples only when m_46467_ is a multiple of 10: 20 and 30 pass, 25 does not, so a change
        // made between samples is cached late.
        if (level.m_46467_() % 10 != 0) return;

        if(level.m_5776_()){
            return;
        }

        if (level instanceof ServerLevel serverLevel) {
            // Each sample overwrites the entry for that name, so the maps hold the latest state;
            // entries for players who leave are not removed here.
            for (Player player : serverLevel.m_6907_()) {
                String name = player.m_5446_().getString();
                player.getCapability(zylob.TRAIL_DATA).ifPresent(capability ->
                        TRAIL_DATA_PACKET_CACHE.put(name, TrailData.getInstance(capability))
                );
                player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(capability ->
                        TRAIL_TEXTURE_DATA_CACHE.put(name, TrailTextureData.getInstance(capability))
                );
                player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(capability ->
                        TRAIL_RULE_CACHE.put(name, TrailRuleData.getInstance(capability))
                );
            }
        }
    }

    @SubscribeEvent
    public static void livingDeathEvent(LivingDeathEvent event) {

        if (event.getEntity() instanceof Player player) {
            // Capabilities are revived before dataCacheToThis reads them, so the trail and texture
            // state can be stashed for onPlayerClone.
            player.m_7583_();
            player.reviveCaps();
            dataCacheToThis(player);
        }
    }

    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        if (event.getEntity() instanceof Player player) {
            // Same stash as on death, so a clone event that follows can restore the values.
            player.revive();
            player.reviveCaps();
            dataCacheToThis(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        Player player = event.getEntity();
        // The key comes from the new entity, not from the original.
        String name = player.m_5446_().getString();

        // When a death entry exists, its values go into the new capability, are broadcast through
        // handle, and the entry is removed so a later clone cannot apply it again.
        player.getCapability(zylob.TRAIL_DATA).ifPresent(capability -> {
            TrailData trailData = DEATH_TRAIL_DATA_PACKET_CACHE.getOrDefault(name, null);
            if (trailData != null) {
                capability.setPlayerName(trailData.getPlayerName());
                capability.setTrailTypeID(trailData.getTrailTypeID());
                capability.setOverlayTrail(trailData.getOverlayTrail());
                handle(trailData, player.m_9236_());
                DEATH_TRAIL_DATA_PACKET_CACHE.remove(name);
            }
        });

        player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(capability -> {
            TrailTextureData data = DEATH_TRAIL_TEXTURE_DATA_CACHE.getOrDefault(name, null);
            if (data != null) {
                capability.setPlayerName(data.getPlayerName());
                capability.setTextureData(data.getTextureData());
                handle(data, player.m_9236_());
                DEATH_TRAIL_TEXTURE_DATA_CACHE.remove(name);
            }
        });

        // Rules come straight from the original entity rather than from a map; its capabilities
        // are revived so they can be read, and invalidated again once copied.
        if (player instanceof ServerPlayer serverPlayer) {
            // 克隆 TrailRuleData
            event.getOriginal().reviveCaps();
            event.getOriginal().getCapability(zylob.TRAIL_RULE_DATA).ifPresent(oldCap -> {
                serverPlayer.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(newCap -> {
                    // The name is taken from the new entity and the rules from the old capability,
                    // and the result is broadcast to every client.
                    newCap.setPlayerName(name);
                    newCap.setRules(oldCap.getRules());
                    newCap.setPackRules(oldCap.getPackRules());
                    broadcastTrailRules(serverPlayer);
                });
            });
            event.getOriginal().invalidateCaps();
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // A joining player first sends its own rules to everyone, then receives the rules,
        // textures and trail data of every online player, itself included.
        if (event.getEntity() instanceof ServerPlayer player) {
            broadcastTrailRules(player);
            syncTrailRulesTo(player);
            syncTrailTextureTo(player);
            syncTrailDataTo(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Unlike login there is no broadcast; only the player who moved receives everyone's
            // data again.
            syncTrailRulesTo(player);
            syncTrailTextureTo(player);
            syncTrailDataTo(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            syncTrailRulesTo(player);
            syncTrailTextureTo(player);
            syncTrailDataTo(player);
        }
    }

    /**
     * Sends the player's current rules and pack rules to every client, and does nothing if the
     * player lacks TRAIL_RULE_DATA.
     */
    public static void broadcastTrailRules(ServerPlayer player) {
        player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
            zylob.TRAIL_RULE_CHANNEL.send(
                    PacketDistributor.ALL.noArg(),
                    TrailRulePacket.getInstance(player.m_5446_().getString(), cap.getRules(), cap.getPackRules())
            );
        });
    }

    /**
     * Sends one rule packet per online player with the capability, all addressed to target alone,
     * and returns at once when m_20194_ yields null. With 3 online players, target gets up to 3
     * packets, one of them naming itself.
     */
    public static void syncTrailRulesTo(ServerPlayer target) {
        MinecraftServer server = target.m_20194_();
        if (server == null) return;
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            online.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
                zylob.TRAIL_RULE_CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> target),
                        TrailRulePacket.getInstance(online.m_5446_().getString(), cap.getRules(), cap.getPackRules())
                );
            });
        }
    }

    /**
     * Same loop as syncTrailRulesTo, over texture data on ITEM_SKIN_CHANNEL.
     */
    public static void syncTrailTextureTo(ServerPlayer target) {
        MinecraftServer server = target.m_20194_();
        if (server == null) return;
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            online.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(cap -> {
                zylob.ITEM_SKIN_CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> target),
                        TrailTexturePacket.getInstance(online.m_5446_().getString(), cap.getTextureData())
                );
            });
        }
    }

    /**
     * Same loop again, sending trail type id and overlay on PLAYER_TRAIL_DATA_CHANNEL.
     */
    public static void syncTrailDataTo(ServerPlayer target) {
        MinecraftServer server = target.m_20194_();
        if (server == null) return;
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            online.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                zylob.PLAYER_TRAIL_DATA_CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> target),
                        TrailPacket.getInstance(online.m_5446_().getString(), cap.getTrailTypeID(), cap.getOverlayTrail())
                );
            });
        }
    }

    @SubscribeEvent
    public static void entityJoinLevelEvent(EntityJoinLevelEvent event) {
        // Restores the onLevelTick snapshot onto a player entity joining a server level and
        // broadcasts it. Rules are not restored here.
        if (event.getEntity() instanceof Player player && !event.getLevel().m_5776_()) {
            String name = player.m_5446_().getString();

            // Only a snapshot with a non-empty stored name is applied. The capability takes the
            // joining entity's current name, but handle sends the snapshot as cached, with its
            // stored name.
            TrailData trailData = TRAIL_DATA_PACKET_CACHE.getOrDefault(name, null);
            if (trailData != null && !trailData.getPlayerName().equals("")) {
                player.getCapability(zylob.TRAIL_DATA).ifPresent(capability -> {
                    capability.setPlayerName(name);
                    capability.setTrailTypeID(trailData.getTrailTypeID());
                    capability.setOverlayTrail(trailData.getOverlayTrail());
                    handle(trailData, player.m_9236_());
                });
            }

            TrailTextureData textureData = TRAIL_TEXTURE_DATA_CACHE.getOrDefault(name, null);
            if (textureData != null && !textureData.getPlayerName().equals("")) {
                player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(capability -> {
                    capability.setPlayerName(name);
                    capability.setTextureData(textureData.getTextureData());
                    handle(textureData, player.m_9236_());
                });
            }
        }
    }

    /**
     * The target depends on the level's f_46443_: when set, the packet goes to
     * PacketDistributor.SERVER, otherwise to every client via ALL. The three packet overloads
     * differ only in channel.
     */
    public static void handle(TrailTexturePacket packet, Level level) {
        if (level.f_46443_) {
            zylob.ITEM_SKIN_CHANNEL.send(PacketDistributor.SERVER.noArg(), packet);
        } else {
            zylob.ITEM_SKIN_CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        }
    }

    public static void handle(TrailPacket packet, Level level) {
        if (level.f_46443_) {
            zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.SERVER.noArg(), packet);
        } else {
            zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        }
    }

    public static void handle(TrailRulePacket packet, Level level) {
        if (level.f_46443_) {
            zylob.TRAIL_RULE_CHANNEL.send(PacketDistributor.SERVER.noArg(), packet);
        } else {
            zylob.TRAIL_RULE_CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        }
    }

    /**
     * Wraps the stored name, type id and overlay in a fresh TrailPacket and sends it by the level
     * rule above.
     */
    public static void handle(TrailData data, Level level) {
        TrailPacket packet = new TrailPacket(data.getPlayerName(), data.getTrailTypeID(), data.getOverlayTrail());
        handle(packet, level);
    }

    /**
     * Wraps the stored name and texture data in a fresh TrailTexturePacket and sends it the same
     * way.
     */
    public static void handle(TrailTextureData data, Level level) {
        TrailTexturePacket packet = new TrailTexturePacket(data.getPlayerName(), data.getTextureData());
        handle(packet, level);
    }

    /**
     * Copies trail and texture capability values into new objects under the capability's stored
     * name, replacing any earlier entry. A missing capability leaves its map untouched.
     */
    public static void dataCacheToThis(Player player) {

        player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
            TrailData trailData = new TrailData();
            trailData.setPlayerName(data.getPlayerName());
            trailData.setTrailTypeID(data.getTrailTypeID());
            trailData.setOverlayTrail(data.getOverlayTrail());

            DEATH_TRAIL_DATA_PACKET_CACHE.put(data.getPlayerName(), trailData);
        });

        player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(data -> {
            TrailTextureData trailTextureData = new TrailTextureData();
            trailTextureData.setPlayerName(data.getPlayerName());
            trailTextureData.setTextureData(data.getTextureData());

            DEATH_TRAIL_TEXTURE_DATA_CACHE.put(data.getPlayerName(), trailTextureData);
        });
    }
}
