/*
 * Keeps player trail settings in step across players on login and clears them on logout, using
 * ServerConfigStorage as the shared store. On login, the joining player's settings are sent to
 * each player in the m_11314_() list other than the joiner. Every stored entry except the joiner's
 * own is then sent to the joiner. Logout removes the player's entry.
 */
package com.DravoDor.zylob.sever;

import com.DravoDor.zylob.zylob;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.config.lobConfig.PlayerConfigData;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "zylob")
public class PlayerEvents {
    /**
     * 玩家加入游戏时，同步所有已存在玩家的配置
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            String playerId = player.m_20149_();

            // Falls back to a fresh PlayerConfigData when nothing is stored, so a first-time
            // joiner still produces a packet rather than a null config.
            PlayerConfigData config = ServerConfigStorage.getPlayerConfig(playerId);

            PlayerConfigSyncPacket packet = new PlayerConfigSyncPacket(playerId, config.trailType,config.overlayTrail );
            for (ServerPlayer otherPlayer : player.f_8924_.m_6846_().m_11314_()) {
                // Compares id strings by value, not by reference, so only the joiner is skipped.
                if (!otherPlayer.m_20149_().equals(playerId)) {
                    zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.PLAYER.with(() -> otherPlayer), packet);
                }
            }

            // Iterates a copy of the map, so logins and logouts on other threads cannot change
            // this loop's entries.
            Map<String, PlayerConfigData> allConfigs = ServerConfigStorage.getAllConfigs();
            for (Map.Entry<String, PlayerConfigData> entry : allConfigs.entrySet()) {
                String otherPlayerId = entry.getKey();
                if (!otherPlayerId.equals(playerId)) {
                    PlayerConfigSyncPacket otherPacket = new PlayerConfigSyncPacket(
                            otherPlayerId, entry.getValue().trailType ,entry.getValue().overlayTrail
                    );
                    zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), otherPacket);
                }
            }
        }
    }

    /**
     * 玩家退出游戏时，移除其配置数据
     */
    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!event.getEntity().m_9236_().m_5776_()) {
            // Once the entry is dropped, a later rejoin gets getPlayerConfig's default unless a
            // config is saved again.
            ServerConfigStorage.removePlayerConfig(event.getEntity().m_20149_());
        }
    }
}
