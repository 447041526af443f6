/*
 * Syncs a player's trail type and overlay ids, and also serves as a request for another player's
 * stored values. With isRequest set, the server reads ServerConfigStorage for the named id and
 * replies to the requester alone. Without it, the server saves the data under the sender's id and
 * forwards the packet to every other player. Each receiving client then saves it into its own
 * ServerConfigStorage.
 */
package com.DravoDor.zylob.sever;

import com.DravoDor.zylob.zylob;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.config.lobConfig.PlayerConfigData;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class PlayerConfigSyncPacket {
    private String playerId;
    private int trailType;
    private Set<Integer> overlayTrail = new HashSet<>();
    /**
     * Selects request mode; it is the last field written and read.
     */
    private boolean isRequest = false;

    public PlayerConfigSyncPacket() {}

    /**
     * 构造函数：同步玩家配置数据
     * @param playerId 玩家ID
     * @param trailType 选中的尾迹类型ID
     */
    public PlayerConfigSyncPacket(String playerId, int trailType, Set<Integer> overlayTrail) {
        this.playerId = playerId;
        this.trailType = trailType;
        this.overlayTrail = overlayTrail;
        this.isRequest = false;
    }

    /**
     * 构造函数：请求玩家配置
     * @param playerId 目标玩家ID
     */
    public PlayerConfigSyncPacket(String playerId) {
        // A request still encodes trailType 0 and the empty overlay set from the field
        // initialisers, so both modes share one wire layout.
        this.playerId = playerId;
        this.isRequest = true;
    }

    /**
     * 编码数据包
     */
    public void encode(FriendlyByteBuf buffer) {
        // The order is id, type, overlay count and values, then the request flag; decode reads
        // them in this same order.
        buffer.m_130070_(playerId);

        buffer.writeInt(trailType);

        buffer.writeInt(overlayTrail.size());
        for (Integer value : overlayTrail) {
            buffer.writeInt(value);
        }

        buffer.writeBoolean(isRequest);
    }

    /**
     * 解码数据包
     */
    public static PlayerConfigSyncPacket decode(FriendlyByteBuf buffer) {
        // Fills a blank packet field by field; a size of 0 leaves an empty overlay set.
        PlayerConfigSyncPacket packet = new PlayerConfigSyncPacket();

        packet.playerId = buffer.m_130277_();

        packet.trailType = buffer.readInt();

        int size = buffer.readInt();
        packet.overlayTrail = new HashSet<>();
        for (int i = 0; i < size; i++) {
            packet.overlayTrail.add(buffer.readInt());
        }

        packet.isRequest = buffer.readBoolean();
        return packet;
    }

    /**
     * 处理数据包
     */
    public static void handle(PlayerConfigSyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isServer()) {
                handleOnServer(packet, context.getSender());
            } else {
                handleOnClient(packet);
            }
        });
        context.setPacketHandled(true);
    }

    private static void handleOnServer(PlayerConfigSyncPacket packet, ServerPlayer sender) {
        // For a request the id names the player whose config is looked up, not the sender.
        if (packet.isRequest) {
            String targetPlayerId = packet.playerId;
            PlayerConfigData config = ServerConfigStorage.getPlayerConfig(targetPlayerId);

            PlayerConfigSyncPacket response = new PlayerConfigSyncPacket(
                    targetPlayerId, config.trailType , config.overlayTrail
            );
            // The reply goes only to the player who asked.
            zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.PLAYER.with(() -> sender), response);
        } else {
            String playerId = sender.m_20149_();
            // The id from the client is overwritten with the sender's own, so the stored and
            // forwarded data belong to the sender.
            packet.playerId = playerId;
            PlayerConfigData config = new PlayerConfigData(playerId, packet.trailType, packet.overlayTrail);
            ServerConfigStorage.savePlayerConfig(playerId, config);

            for (ServerPlayer player : sender.f_8924_.m_6846_().m_11314_()) {
                // The sender is skipped by comparing ids, since it already holds these values.
                if (!player.m_20149_().equals(playerId)) {
                    zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
                }
            }
        }
    }

    private static void handleOnClient(PlayerConfigSyncPacket packet) {
        // Requests reaching a client carry no data and are ignored.
        if (packet.isRequest) {
            return;
        }
        PlayerConfigData config = new PlayerConfigData(
                packet.playerId, packet.trailType,packet.overlayTrail
        );
        ServerConfigStorage.savePlayerConfig(packet.playerId, config);
    }
}
