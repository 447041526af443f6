/*
 * Carries per-player trail and weapon-config data across game event hooks. On every fifth level
 * tick, in the END phase, the server branch snapshots each player's trail capability into a static
 * map keyed by name. The client branch copies the local player's entry from that same map back
 * into its own capability, so data reaches the client only when both branches share one map.
 * Joining a level caches a weapon-config map under the player's name, and logout empties the trail
 * map and drops config entries through clearCache.
 */
package com.DravoDor.zylob.common;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.client.event.WeaponConfigReader;
import com.DravoDor.zylob.network.TrailTexturePacket;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.zylob;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * 玩家数据处理器
 * 负责处理玩家数据的同步和缓存
 */
@Mod.EventBusSubscriber(modid = "zylob")
public class PlayerTick {
    // trailDate数据包缓存
    private static final Map<String, TrailData> TRAIL_DATA_PACKET_CACHE = new ConcurrentHashMap<>();

    // 武器的config缓存
    public static final HashMap<String, HashMap<String, WeaponConfig>> PLAYER_CONFIG_CACHE = new HashMap<>();

    /**
     * 监听世界tick事件,来进行定时同步数据
     *
     * @param event 世界tick事件
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // The event fires in more than one phase, so filtering to END handles each qualifying tick
        // once.
        if (event.phase != TickEvent.Phase.END) return;
        // 每5tick更新一次数据
        Level level = event.level;
        // This passes only when m_46467_() is a multiple of 5: a value of 10 continues, while 12
        // returns.
        if (level.m_46467_() % 5 != 0) return;
        // 检查是否为服务端
        if (level instanceof ServerLevel serverLevel) {
            // Every entity from m_8583_() is scanned and only players are kept; each put replaces
            // the earlier snapshot stored under that name.
            for (Entity entity : serverLevel.m_8583_()) {
                if (entity instanceof Player player) {
                    // 获取玩家名并作为Key
                    String name = player.m_7755_().getString();
                    // 将玩家数据添加到缓存中
                    player.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> TRAIL_DATA_PACKET_CACHE.put(name, TrailData.getInstance(cap)));
                }
            }
        } else {
            // 客户端从缓存中取回本地玩家的数据
            Player player = Minecraft.m_91087_().f_91074_;
            // If the local player field is null, nothing is copied on this tick.
            if (player != null) {
                // 获取玩家名
                String name = player.m_7755_().getString();
                // 从缓存中获取玩家数据包
                TrailData trailData = PlayerTick.TRAIL_DATA_PACKET_CACHE.get(name);
                // 注意这里不saveWithoutId(new CompoundTag());
                if (trailData != null) player.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                    // Only the name, trail type ID and overlay trail are copied field by field, so
                    // any other capability state is left untouched.
                    cap.setPlayerName(trailData.getPlayerName());
                    cap.setTrailTypeID(trailData.getTrailTypeID());
                    cap.setOverlayTrail(trailData.getOverlayTrail());
                });
            }
        }
    }

    /**
     * 监听玩家登出事件,并清理缓存
     *
     * @param event 玩家登出事件
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // 获取玩家实例
        Player player = event.getEntity();
        // 获取客户端玩家实例
        Player localPlayer = FMLEnvironment.dist.isClient() ? Minecraft.m_91087_().f_91074_ : null;
        // 清理玩家数据包缓存
        TRAIL_DATA_PACKET_CACHE.clear();
        // 同时清理玩家的武器config缓存
        PlayerTick.clearCache(player, localPlayer);
    }

    /**
     * 监听玩家进入世界事件
     * 缓存该玩家的武器配置，若为本地玩家则发送到服务端
     *
     * @param event 实体进入世界事件
     */
    @SubscribeEvent
    public static void entityJoinLevelEvent(final EntityJoinLevelEvent event) {
        // 检查是否为玩家
        if (event.getEntity() instanceof Player player) {
            // 获取玩家名
            String playerName = player.m_7755_().getString();
            // 缓存武器config
            HashMap<String, WeaponConfig> config = WeaponConfigReader.getConfigCache();
            // A later join under the same name overwrites this entry instead of adding a second
            // one.
            PLAYER_CONFIG_CACHE.put(playerName, config);
            // Outside a client distribution localPlayer stays null, so the send below is skipped.
            Player localPlayer = FMLEnvironment.dist.isClient() ? Minecraft.m_91087_().f_91074_ : null;
            // The names are compared as plain strings, so only the joining player whose name
            // matches the local player's name triggers the send.
            if (localPlayer != null && playerName.equals(localPlayer.m_7755_().getString())) {
                CapHandle.handle(TrailTexturePacket.getInstance(playerName, config), player.m_9236_());
            }
        }
    }

    /**
     * 清除玩家的config缓存
     *
     * @param player 需要清楚缓存的玩家实例
     * @param localPlayer 客户端本地玩家实例
     */
    public static void clearCache(Player player, Player localPlayer) {
        // 如果是单机端的主观玩家 进行全部武器的缓存清理
        if (localPlayer != null && player.m_7755_().getString().equals(localPlayer.m_7755_().getString())) {
            // The local player leaving empties the whole cache.
            PLAYER_CONFIG_CACHE.clear();
        } else {
            // Any other player's logout removes just that player's entry.
            PLAYER_CONFIG_CACHE.remove(player.m_7755_().getString());
        }
    }
}
