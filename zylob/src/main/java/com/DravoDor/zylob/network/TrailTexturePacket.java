/*
 * Sends a player's per-item trail settings, a map from item key to WeaponConfig, between client
 * and server. The server handler stores the map in the sender's TRAIL_TEXTURE_DATA capability
 * under the sender's name and rebroadcasts it on ITEM_SKIN_CHANNEL to every client. Each client
 * caches it by player name in CapHandle.TRAIL_TEXTURE_DATA_CACHE and copies it into the matching
 * loaded player's capability. encode and decode share one fixed field order per entry, so a field
 * added to one must be added to the other at the same place.
 */
package com.DravoDor.zylob.network;

import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.zylob;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class TrailTexturePacket {
    private String playerName;
    /**
     * Keyed by item key; the same map object is handed to the capability setter and to the
     * rebroadcast packet.
     */
    private HashMap<String, WeaponConfig> textureData = new HashMap<>();

    public TrailTexturePacket(String playerName, HashMap<String, WeaponConfig> textureData) {
        this.playerName = playerName;
        this.textureData = textureData;
    }

    /**
     * Returns the packet's own map, so changes a caller makes show up in any later encode of this
     * packet.
     */
    public HashMap<String, WeaponConfig> getTextureData() {
        return textureData;
    }

    public TrailTexturePacket() {
    }

    public static TrailTexturePacket getInstance(String name, HashMap<String, WeaponConfig> textureData) {
        return new TrailTexturePacket(name, textureData);
    }

    public void encode(FriendlyByteBuf buf) {
        // 防止空指针，复制一份数据，为空时使用空表
        HashMap<String, WeaponConfig> safeData = new HashMap<>(textureData != null ? textureData : new HashMap<>());
        Set<String> textureDataKeySet = safeData.keySet();

        buf.m_130070_(playerName);
        buf.m_130130_(textureDataKeySet.size());

        // Per entry the order is key, color, beginPos, endPos, texturePath, trailType, overlays,
        // enderRiftTrail, static particle names, static particle count, matching steps 1 to 9 in
        // decode.
        for (String key : textureDataKeySet) {
            buf.m_130070_(key);

            WeaponConfig config = safeData.get(key);
            int[] color = config.color();
            // A missing or short color is sent as {0, 0, 0}; an array of three or more is passed
            // on whole, and decode takes back the array it reads rather than a fixed three.
            if (color == null || color.length < 3) {
                color = new int[]{0, 0, 0};
            }
            buf.m_130089_(color);

            float[] beginPos = config.beginPos();
            // Only the first three floats are written, so decode always builds a length-3 array; a
            // null or short array goes out as the origin, for example a null beginPos decodes as
            // {0.0, 0.0, 0.0}.
            if (beginPos == null || beginPos.length < 3) {
                beginPos = new float[]{0.0f, 0.0f, 0.0f};
            }
            buf.writeFloat(beginPos[0]);
            buf.writeFloat(beginPos[1]);
            buf.writeFloat(beginPos[2]);

            float[] endPos = config.endPos();
            if (endPos == null || endPos.length < 3) {
                endPos = new float[]{0.0f, 0.0f, 0.0f};
            }
            buf.writeFloat(endPos[0]);
            buf.writeFloat(endPos[1]);
            buf.writeFloat(endPos[2]);

            // 纹理路径
            String texturePath = config.texturePath();
            // Null strings are written as empty strings, so after a round trip these fields are
            // never null.
            if (texturePath == null) texturePath = "";
            buf.m_130070_(texturePath);

            String trailType = config.trailType();
            if (trailType == null) trailType = "";
            buf.m_130070_(trailType);

            // overlaySet
            Set<String> overlaysSet = config.overlaysSet();
            // Each set is written as its size followed by its elements in the set's iteration
            // order, and decode reads the size first to know how many follow.
            buf.m_130130_(overlaysSet.size());
            for (String overlay : overlaysSet) {
                buf.m_130070_(overlay);
            }

            // enderRiftTrail（null时写空字符串）
            String enderRiftTrail = config.enderRiftTrail();
            if (enderRiftTrail == null) enderRiftTrail = "";
            buf.m_130070_(enderRiftTrail);

            // 静态粒子刀光的粒子集合
            Set<String> staticParticleTrailParticleSet = config.staticParticleTrailParticleSet();
            buf.m_130130_(staticParticleTrailParticleSet.size());
            for (String particle : staticParticleTrailParticleSet) {
                buf.m_130070_(particle);
            }

            // staticParticleTrailCount
            int staticParticleTrailCount = config.staticParticleTrailCount();
            buf.m_130130_(staticParticleTrailCount);
        }
    }

    /**
     * Reads exactly what encode wrote, in the same order, into a fresh HashMap; a key count of 0
     * gives an empty map.
     */
    public static TrailTexturePacket decode(FriendlyByteBuf buf) {
        String playerName = buf.m_130277_();
        int textureDataKeySetSize = buf.m_130242_();
        HashMap<String, WeaponConfig> textureData = new HashMap<>();

        for (int i = 0; i < textureDataKeySetSize; i++) {
            String key = buf.m_130277_();

            // 1. 读取color（int[]）
            int[] color = buf.m_130100_();

            // 2. 读取beginPos（float[]）
            float[] beginPos = new float[3];
            beginPos[0] = buf.readFloat();
            beginPos[1] = buf.readFloat();
            beginPos[2] = buf.readFloat();

            // 3. 读取endPos（float[]）
            float[] endPos = new float[3];
            endPos[0] = buf.readFloat();
            endPos[1] = buf.readFloat();
            endPos[2] = buf.readFloat();

            // 4. 读取texturePath（字符串）
            String texturePath = buf.m_130277_();

            // 5. 读取trailType（字符串）
            String trailType = buf.m_130277_();

            //6. 读取overlaysSet
            Set<String> overlaysSet = new HashSet<>();
            int overlaysSetSize = buf.m_130242_();
            for (int j = 0; j < overlaysSetSize; j++) {
                overlaysSet.add(buf.m_130277_());
            }

            //7. 读取enderRiftTrail(字符串)
            String enderRiftTrail = buf.m_130277_();

            // 8. 读取staticParticleTrailParticleSet static粒子集合
            Set<String> staticParticleTrailParticleSet = new HashSet<>();
            int staticParticleTrailParticleSetSize = buf.m_130242_();
            for (int j = 0; j < staticParticleTrailParticleSetSize; j++) {
                staticParticleTrailParticleSet.add(buf.m_130277_());
            }

            //9. 读取staticParticleTrailCount int值
            int staticParticleTrailCount = buf.m_130242_();

            // Rebuilt from the nine decoded values in WeaponConfig's component order.
            WeaponConfig config = new WeaponConfig(color, beginPos, endPos, texturePath, trailType, overlaysSet, enderRiftTrail, staticParticleTrailParticleSet, staticParticleTrailCount);
            textureData.put(key, config);
        }

        // 组装并返回数据包
        return new TrailTexturePacket(playerName, textureData);
    }

    public static void handle(TrailTexturePacket trailTexturePacket, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();

        // The work runs on the main thread, and the reception side picks the server or client
        // path.
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isServer()) {
                handleOnServer(trailTexturePacket, context.getSender());
            } else {
                handleOnClient(trailTexturePacket);
            }
        });

        context.setPacketHandled(true);
    }

    private static void handleOnServer(TrailTexturePacket trailTexturePacket, ServerPlayer sender) {
        // A packet with no sending player is ignored.
        if (sender == null) return;

        // The packet's own name is replaced by the sender's, so the stored and rebroadcast data
        // are tied to the player who sent them.
        String senderName = sender.m_5446_().getString();
        sender.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(cap -> {
            cap.setPlayerName(senderName);
            cap.setTextureData(trailTexturePacket.textureData);
        });
        // Sent to every client, the sender included, carrying the same map object that was just
        // stored in the capability.
        zylob.ITEM_SKIN_CHANNEL.send(PacketDistributor.ALL.noArg(),
                new TrailTexturePacket(senderName, trailTexturePacket.textureData));
    }

    public static void handleOnClient(TrailTexturePacket trailTexturePacket) {
        // 1. 写入缓存（关联玩家名和纹理数据）
        TrailTextureData cacheEntry = new TrailTextureData();
        cacheEntry.setPlayerName(trailTexturePacket.playerName);
        cacheEntry.setTextureData(trailTexturePacket.textureData);

        // 写入缓存：以玩家名为键
        CapHandle.TRAIL_TEXTURE_DATA_CACHE.put(trailTexturePacket.playerName, cacheEntry);

        // 2. 客户端玩家匹配
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Stops at the first loaded player whose name matches.
        for (Player player : mc.f_91073_.m_6907_()) {
            if (player.m_5446_().getString().equals(trailTexturePacket.playerName)) {
                player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(cap -> {
                    cap.setPlayerName(trailTexturePacket.playerName);
                    cap.setTextureData(trailTexturePacket.textureData);
                });
                break;
            }
        }
    }

}
