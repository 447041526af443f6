/*
 * Carries one player's trail type and overlay trail values between client and server. encode and
 * decode use the same order: id string, trail type, set size, then each value. On the server,
 * handle stores the values on the sender's capability and sends the packet to every player with
 * the sender's id. On a client, it updates the matching player in the level.
 */
package com.DravoDor.zylob.config;

import com.DravoDor.zylob.zylob;
import com.DravoDor.zylob.capability.api.ITrailData;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

// 数据包，同时同步 TrailTypeID 和 OverlayTrail
public class PlayerConfigSyncPacket {
    private String playerId;
    private int trailType;
    /**
     * Starts empty, so a packet built with the no-argument constructor still has a set whose size
     * encode can write.
     */
    private Set<Integer> overlayTrail = new HashSet<>();

    public PlayerConfigSyncPacket() {}

    public PlayerConfigSyncPacket(String playerId, int trailType, Set<Integer> overlayTrail) {
        this.playerId = playerId;
        this.trailType = trailType;
        // A null set becomes empty and any other set is copied, so later changes to the caller's
        // set do not change what is sent.
        this.overlayTrail = overlayTrail != null ? new HashSet<>(overlayTrail) : new HashSet<>();
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(playerId);
        buf.writeInt(trailType);

        // 序列化 overlayTrail
        buf.writeInt(overlayTrail.size());
        // For the set {2, 5}, this writes the size 2 and then 2 and 5 in the set's iteration
        // order, which is not fixed.
        for (Integer value : overlayTrail) {
            buf.writeInt(value);
        }
    }

    public static PlayerConfigSyncPacket decode(FriendlyByteBuf buf) {
        PlayerConfigSyncPacket packet = new PlayerConfigSyncPacket();
        packet.playerId = buf.m_130277_();
        packet.trailType = buf.readInt();

        // 反序列化 overlayTrail
        int size = buf.readInt();
        // The count comes from the stream. Repeated values collapse in the set, so the decoded set
        // can hold fewer than size entries.
        packet.overlayTrail = new HashSet<>();
        for (int i = 0; i < size; i++) {
            packet.overlayTrail.add(buf.readInt());
        }

        return packet;
    }

    public static void handle(PlayerConfigSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The work is queued instead of run here, and the reception side picks the branch.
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
        if (sender == null) return;

        // 数据只作用于发送该数据包的玩家本人
        ServerPlayer targetPlayer = sender;
        // Any id the client sent is replaced with the sender's own, so both the update and the
        // broadcast refer to the sender.
        packet.playerId = sender.m_20149_();
        if (targetPlayer != null) {
            // 同时更新 TrailTypeID 和 OverlayTrail
            targetPlayer.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                cap.setTrailTypeID(packet.trailType);
                cap.setOverlayTrail(packet.overlayTrail);

                // 将玩家数据写入一个临时的 NBT 标签
                targetPlayer.m_20240_(new CompoundTag());

                // 调试信息
                System.out.println("服务端保存: 玩家=" + targetPlayer.m_7755_().getString() +
                        ", trailTypeID=" + packet.trailType +
                        ", overlayTrail=" + packet.overlayTrail);
            });

            // 同步给所有玩家
            zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.ALL.noArg(), packet);
        }
    }

    private static void handleOnClient(PlayerConfigSyncPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        // If either field is null, the packet is dropped and not kept for later.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // 查找对应玩家并更新数据
        for (Player p : mc.f_91073_.m_6907_()) {
            // Players are matched on the id's string form. The loop stops at the first match, and
            // an id with no match changes nothing.
            if (p.m_20149_().equals(packet.playerId)) {
                p.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                    // 同时更新两个属性
                    cap.setTrailTypeID(packet.trailType);
                    cap.setOverlayTrail(packet.overlayTrail);

                    // 调试信息
                    System.out.println("客户端同步: 玩家=" + p.m_7755_().getString() +
                            ", trailTypeID=" + packet.trailType +
                            ", overlayTrail=" + packet.overlayTrail);
                });
                break;
            }
        }
    }

    private static ServerPlayer getPlayerById(String playerId) {
        if (ServerLifecycleHooks.getCurrentServer() == null) return null;

        try {
            UUID uuid = UUID.fromString(playerId);
            return ServerLifecycleHooks.getCurrentServer().m_6846_().m_11259_(uuid);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
