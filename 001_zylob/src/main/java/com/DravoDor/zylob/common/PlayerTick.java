package com.dravodor.zylob.common;

import com.dravodor.zylob.capability.TrailData;
import com.dravodor.zylob.network.TrailTexturePacket;
import com.dravodor.zylob.registered.ModAttachments;
import com.dravodor.zylob.sever.event.WeaponConfigReader;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * 玩家数据处理器
 * 负责处理玩家数据的同步和缓存
 */
@EventBusSubscriber(modid = "zylob")
public class PlayerTick {
    // trailDate数据包缓存
    private static final Map<String, TrailData> TRAIL_DATA_PACKET_CACHE = new HashMap<>();

    // 武器的config缓存
    public static final HashMap<String, HashMap<String, WeaponConfigReader.WeaponConfig>> PLAYER_CONFIG_CACHE = new HashMap<>();

    /**
     * 监听世界tick事件,来进行定时同步数据
     *
     * @param event 世界tick事件
     */
    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        // 每5tick更新一次数据
        Level level = event.getLevel();
        // Runs on game times 0, 5, 10 and so on. The other four of every five ticks are skipped on
        // both sides.
        if (level.getGameTime() % 5 != 0) return;
        // 检查是否为服务端
        if (level instanceof ServerLevel serverLevel) {
            // Only players are cached. Other entities are iterated and ignored.
            for (Entity entity : serverLevel.getAllEntities()) {
                if (entity instanceof Player player) {
                    // 获取玩家名并作为Key
                    String name = player.getName().getString();
                    // 将玩家数据添加到缓存中
                    TRAIL_DATA_PACKET_CACHE.put(name, player.getData(ModAttachments.TRAIL_DATA.get()));
                }
            }
        } else {
            // 客户端从缓存中取回本地玩家的数据
            Player player = Minecraft.getInstance().player;
            // The client branch only finds data that the server branch put into this static map in
            // the same process. With no entry, the attachment is left as it is.
            if (player != null) {
                // 获取玩家名
                String name = player.getName().getString();
                // 从缓存中获取玩家数据包
                TrailData trailData = PlayerTick.TRAIL_DATA_PACKET_CACHE.get(name);
                // 注意这里不saveWithoutId(new CompoundTag());
                if (trailData != null) player.setData(ModAttachments.TRAIL_DATA, trailData);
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
        Player loaclPlayer = Minecraft.getInstance().player;
        // 清理玩家数据包缓存
        TRAIL_DATA_PACKET_CACHE.clear();
        // 清除武器的config缓存 等待从服务端重新同步
        WeaponConfigReader.clearCache();
        // 同时清理玩家的武器config缓存
        PlayerTick.clearCache(player, loaclPlayer);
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
            String playerName = player.getName().getString();
            // 缓存武器config
            HashMap<String, WeaponConfigReader.WeaponConfig> config = WeaponConfigReader.getConfigCache();
            // An entry is written for every joining player, not just the local one, and replaces
            // any entry with the same name.
            PLAYER_CONFIG_CACHE.put(playerName, config);
            Player localPlayer = Minecraft.getInstance().player;
            // Only the local player's own join sends its config to the server. Other players
            // joining on the client are cached only.
            if (localPlayer != null && playerName.equals(localPlayer.getName().getString())) {
                TrailTexturePacket.saveToServer(config);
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
        // 如果是服务端或者用是单机端的主观玩家 进行全部武器的缓存清理
        if (player instanceof ServerPlayer || (localPlayer != null && player.getName().getString().equals(localPlayer.getName().getString()))) {
            // A server-side logout, or the local player leaving, empties the whole cache.
            PLAYER_CONFIG_CACHE.clear();
        } else {
            // Any other client-side logout removes just that player's entry.
            PLAYER_CONFIG_CACHE.remove(player.getName().getString());
        }
    }
}
