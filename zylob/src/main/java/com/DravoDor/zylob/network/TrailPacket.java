/*
 * Carries one player's selected trail type and overlay ids between client and server. A client
 * sends it to the server, whose handler stores the values in the sender's TRAIL_DATA capability
 * under the sender's own name. The server then rebroadcasts a fresh packet to every client. Each
 * client caches the values by player name in CapHandle.TRAIL_DATA_PACKET_CACHE and, when a level
 * and local player exist, copies them into the matching player's capability.
 */
package com.DravoDor.zylob.network;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.zylob;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

//网络包——刀光数据
public class TrailPacket {
    /**
     * Initialised so a packet made with the no-argument constructor still has a non-null name and
     * overlay set to encode.
     */
    private String playerName = "";// 玩家名字
    private int typeId;           // 刀光类型
    private Set<Integer> overlays = new HashSet<>();  // 层叠刀光

    public TrailPacket(String playerName, int typeId, Set<Integer> overlays) {
        this.playerName = playerName;
        this.typeId = typeId;
        this.overlays = overlays;
    }

    public TrailPacket() {
    }

    /**
     * Writes the name, then the type, then the overlay count followed by each id; decode must read
     * the same fields in the same order or every later field shifts. An empty set writes only a
     * count of 0.
     */
    public void encode(FriendlyByteBuf friendlyByteBuf) {
        friendlyByteBuf.m_130070_(playerName);
        friendlyByteBuf.writeInt(typeId);

        // 写入overlays集合
        friendlyByteBuf.m_130130_(overlays.size());
        for (Integer overlay : overlays) {
            friendlyByteBuf.m_130130_(overlay);
        }
    }

    /**
     * Rebuilds the overlays into a new HashSet; a count of 0 yields an empty set.
     */
    public static TrailPacket decode(FriendlyByteBuf friendlyByteBuf) {
        String playerName = friendlyByteBuf.m_130277_();
        int type = friendlyByteBuf.readInt();

        // 读取overlays集合
        int count = friendlyByteBuf.m_130242_();
        Set<Integer> overlays = new HashSet<>();
        for (int i = 0; i < count; i++) {
            overlays.add(friendlyByteBuf.m_130242_());
        }

        return new TrailPacket(playerName, type, overlays);
    }

    public static void handle(TrailPacket trailPacket, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The handler runs later on the main thread rather than straight away, and the reception
        // side decides whether the server or client path runs.
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isServer()) {
                handleOnServer(trailPacket, context.getSender());
            } else {
                handleOnClient(trailPacket);
            }
        });
        context.setPacketHandled(true);
    }

    private static void handleOnServer(TrailPacket trailPacket, ServerPlayer sender) {
        // A packet with no sending player is dropped.
        if (sender == null) return;

        // The name inside the packet is not used here; the sender's own name goes into both the
        // capability and the rebroadcast, so the values always land on the player who sent them.
        String senderName = sender.m_5446_().getString();
        sender.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
            cap.setPlayerName(senderName);
            cap.setTrailTypeID(trailPacket.typeId);
            cap.setOverlayTrail(trailPacket.overlays);
        });
        // Goes to every connected client, the sender included, so the sender's client also
        // receives the server's values.
        zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.ALL.noArg(),
                new TrailPacket(senderName, trailPacket.typeId, trailPacket.overlays));
    }

    public static void handleOnClient(TrailPacket trailPacket) {
        // 1. 写入缓存（关联玩家名和数据）
        TrailData cacheEntry = new TrailData();
        cacheEntry.setPlayerName(trailPacket.playerName);
        cacheEntry.setTrailTypeID(trailPacket.typeId);
        cacheEntry.setOverlayTrail(trailPacket.overlays);
        // Cached before the level check, so data that arrives while no level or local player
        // exists is still kept by name; a later packet for the same name replaces the entry.
        CapHandle.TRAIL_DATA_PACKET_CACHE.put(trailPacket.playerName, cacheEntry);

        // 2. 客户端玩家匹配
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Only the first loaded player whose name matches is updated.
        for (Player player : mc.f_91073_.m_6907_()) {
            if (player.m_5446_().getString().equals(trailPacket.playerName)) {
                player.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                    cap.setPlayerName(player.m_5446_().getString());
                    cap.setTrailTypeID(trailPacket.typeId);
                    cap.setOverlayTrail(trailPacket.overlays);
                });
                break;
            }
        }
    }

    // 获取数据对象
    public TrailData getData() {
        // Builds a new TrailData from the packet's fields on each call.
        TrailData trailData = new TrailData();
        trailData.setPlayerName(playerName);
        trailData.setTrailTypeID(typeId);
        trailData.setOverlayTrail(overlays);
        return trailData;
    }

    public static TrailPacket getInstance(String playerName, int typeId, Set<Integer> overlays) {
        return new TrailPacket(playerName, typeId, overlays);
    }
}
