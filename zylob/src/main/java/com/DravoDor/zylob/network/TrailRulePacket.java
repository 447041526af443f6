/*
 * Carries one player's weapon trail rules between client and server: their own rules and resource
 * pack rules, both tagged with a player name. The encode and decode methods turn a packet into
 * buffer data and back, and handle picks a path by the side that received it. On the server, the
 * sender's lists are cleaned by sanitize and its helpers, stored on the sender's capability, then
 * sent again to every client. On a client, the lists are stored in CapHandle.TRAIL_RULE_CACHE
 * under the name, and copied onto the first loaded player whose display name matches.
 */
package com.DravoDor.zylob.network;

import com.DravoDor.zylob.capability.TrailRuleData;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.util.NbtCondition;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.zylob;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 网络包：玩家的刀光规则列表。
 * <p>
 * 携带玩家名、玩家自带规则与资源包规则三组数据。
 *
 * <p>服务端收到后净化（丢弃无效规则）→ 写入 Capability → 全量广播；
 * 客户端收到后写入缓存，并覆盖本地同名玩家的 Capability。
 */
public class TrailRulePacket {
    private static final Logger LOGGER = LoggerFactory.getLogger(TrailRulePacket.class);

    /**
     * sanitize counts only the rules it keeps, so with 70 non-null rules the first 64 are kept and
     * the other 6 are dropped without a log message.
     */
    private static final int MAX_RULES = 64;                    // 规则条数上限
    private static final int MAX_CONDITIONS = 64;               // 单条规则条件上限
    private static final int MAX_PARTICLES = 32;                // 单条规则粒子集合上限

    /**
     * The no-argument constructor leaves these defaults: an empty name and two empty lists.
     */
    private String playerName = "";                             // 刀光归属者玩家名
    private List<WeaponTrailRule> rules = new ArrayList<>();    // 玩家自带规则
    private List<WeaponTrailRule> packRules = new ArrayList<>();// 资源包规则

    public TrailRulePacket(String playerName, List<WeaponTrailRule> rules) {
        this(playerName, rules, List.of());
    }

    public TrailRulePacket(String playerName, List<WeaponTrailRule> rules, List<WeaponTrailRule> packRules) {
        // The lists are stored as given, so later changes to the caller's lists show up in this
        // packet.
        this.playerName = playerName;
        this.rules = rules;
        this.packRules = packRules;
    }

    public TrailRulePacket() {
    }

    public static TrailRulePacket getInstance(String playerName, List<WeaponTrailRule> rules) {
        return new TrailRulePacket(playerName, rules, List.of());
    }

    public static TrailRulePacket getInstance(String playerName, List<WeaponTrailRule> rules, List<WeaponTrailRule> packRules) {
        return new TrailRulePacket(playerName, rules, packRules);
    }

    /**
     * The field order here must match decode: the name first, then own rules, then pack rules.
     */
    public void encode(FriendlyByteBuf friendlyByteBuf) {
        friendlyByteBuf.m_130070_(playerName);
        writeRules(friendlyByteBuf, rules);
        writeRules(friendlyByteBuf, packRules);
    }

    private static void writeRules(FriendlyByteBuf friendlyByteBuf, List<WeaponTrailRule> ruleList) {
        // A null list is written as a count of zero, and a null rule as an empty tag, so the count
        // written always matches the number of tags that follow.
        List<WeaponTrailRule> safeRules = ruleList == null ? List.of() : ruleList;
        friendlyByteBuf.m_130130_(safeRules.size());
        for (WeaponTrailRule rule : safeRules) {
            friendlyByteBuf.m_130079_(rule == null ? new CompoundTag() : rule.toNbt());
        }
    }

    private static List<WeaponTrailRule> readRules(FriendlyByteBuf friendlyByteBuf) {
        // The count is read first. Any tag read back as null is skipped, so the result can be
        // shorter than the count.
        int size = friendlyByteBuf.m_130242_();
        List<WeaponTrailRule> result = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CompoundTag tag = friendlyByteBuf.m_130260_();
            if (tag != null) {
                result.add(WeaponTrailRule.fromNbt(tag));
            }
        }
        return result;
    }

    public static TrailRulePacket decode(FriendlyByteBuf friendlyByteBuf) {
        String playerName = friendlyByteBuf.m_130277_();
        List<WeaponTrailRule> rules = readRules(friendlyByteBuf);
        List<WeaponTrailRule> packRules = readRules(friendlyByteBuf);
        return new TrailRulePacket(playerName, rules, packRules);
    }

    /** 入口：服务端或客户端处理 */
    public static void handle(TrailRulePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued rather than run on the network thread. The side test decides whether
        // the server or client path runs.
        context.enqueueWork(() -> {
            if (context.getDirection().getReceptionSide().isServer()) {
                handleOnServer(packet, context.getSender());
            } else {
                handleOnClient(packet);
            }
        });
        context.setPacketHandled(true);
    }

    /** 服务端：净化规则 → 写入发送者 Capability → 全量广播（携带玩家自带规则与资源包规则） */
    private static void handleOnServer(TrailRulePacket packet, ServerPlayer sender) {
        // If no sender is attached to the context, the packet is ignored.
        if (sender == null) return;

        // 净化原始数据，丢弃无效规则
        List<WeaponTrailRule> sanitizedRules = sanitize(packet.rules);
        List<WeaponTrailRule> sanitizedPackRules = sanitize(packet.packRules);
        // The server uses the sender's own display name and ignores the name in the packet. A
        // packet can only change its sender's capability and broadcast.
        String senderName = sender.m_5446_().getString();
        LOGGER.info("收到 {} 的刀光规则：自己 {}→{} 条，资源包 {}→{} 条",
                senderName,
                packet.rules == null ? 0 : packet.rules.size(), sanitizedRules.size(),
                packet.packRules == null ? 0 : packet.packRules.size(), sanitizedPackRules.size());

        // If the sender has no such capability, nothing is stored, but the broadcast below still
        // runs.
        sender.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
            cap.setPlayerName(senderName);
            cap.setRules(sanitizedRules);
            cap.setPackRules(sanitizedPackRules);
        });
        // 广播净化后的完整包
        zylob.TRAIL_RULE_CHANNEL.send(PacketDistributor.ALL.noArg(),
                new TrailRulePacket(senderName, sanitizedRules, sanitizedPackRules));
    }

    /** 合并规则：资源包规则在前，自带规则在后 */
    private static List<WeaponTrailRule> merged(List<WeaponTrailRule> rules, List<WeaponTrailRule> packRules) {
        List<WeaponTrailRule> merged = new ArrayList<>();
        if (packRules != null) merged.addAll(packRules);
        if (rules != null) merged.addAll(rules);
        return List.copyOf(merged);
    }
    /** 客户端：写入缓存 → 覆盖本地同名玩家的 Capability */
    private static void handleOnClient(TrailRulePacket packet) {
        // 1. 写入缓存（关联玩家名与数据）
        TrailRuleData cacheEntry = new TrailRuleData();
        // The client trusts the server's lists and stores them without cleaning them again.
        cacheEntry.setPlayerName(packet.playerName);
        cacheEntry.setRules(packet.rules);
        cacheEntry.setPackRules(packet.packRules);
        // Entries are keyed by player name, so a later packet for the same name replaces the
        // earlier entry.
        CapHandle.TRAIL_RULE_CACHE.put(packet.playerName, cacheEntry);

        // 2. 客户端玩家匹配（与 TrailPacket 一致）
        Minecraft mc = Minecraft.m_91087_();
        // Before a world and local player exist, only the cache is updated.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;

        // Only the first player whose display name matches is updated.
        for (Player player : mc.f_91073_.m_6907_()) {
            if (player.m_5446_().getString().equals(packet.playerName)) {
                player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
                    cap.setPlayerName(packet.playerName);
                    cap.setRules(packet.rules);
                    cap.setPackRules(packet.packRules);
                });
                break;
            }
        }
    }

    /** 去掉空规则并校验各字段（解析物品ID、注册表校验粒子类型） */
    private static List<WeaponTrailRule> sanitize(List<WeaponTrailRule> rules) {
        List<WeaponTrailRule> result = new ArrayList<>();
        if (rules == null) return result;

        for (WeaponTrailRule rule : rules) {
            if (result.size() >= MAX_RULES) break;
            if (rule == null) continue;
            // Each rule is rebuilt field by field. For example, a staticParticleCount of 2000
            // becomes 1024 and -5 becomes 0, and enderRiftTrail is passed through unchanged.
            result.add(new WeaponTrailRule(
                    sanitizeItemId(rule.weapon()),
                    sanitizeConditions(rule.conditions()),
                    sanitizeParticle(rule.trailType()),
                    sanitizeParticles(rule.overlays()),
                    sanitizeColor(rule.color()),
                    sanitizeParticles(rule.staticParticles()),
                    Math.max(0, Math.min(1024, rule.staticParticleCount())),
                    rule.enderRiftTrail()
            ));
        }
        return result;
    }


    /** 规范化物品ID，无法解析时返回 null */
    private static String sanitizeItemId(String itemId) {
        // A null or empty ID gives null. Otherwise the parsed form is returned, so "stick" comes
        // back as "minecraft:stick", and an ID that fails to parse gives null instead of an
        // exception.
        if (itemId == null || itemId.isEmpty()) return null;
        try {
            return ResourceLocation.parse(itemId).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** 条件审查：丢弃不可用的条件 */
    private static List<NbtCondition> sanitizeConditions(List<NbtCondition> conditions) {
        List<NbtCondition> result = new ArrayList<>();
        if (conditions == null) return result;
        for (NbtCondition condition : conditions) {
            // The warning is logged once per rule and then the loop stops. Unusable conditions
            // before the limit do not count toward it.
            if (result.size() >= MAX_CONDITIONS) {
                LOGGER.warn("刀光规则的条件超过 {} 条，超出的部分被丢弃", MAX_CONDITIONS);
                break;
            }
            if (condition == null || !condition.isUsable()) continue;
            result.add(condition);
        }
        return result;
    }

    /** 主色三个通道限制在 0~255 */
    private static int[] sanitizeColor(int[] color) {
        // Any array without exactly three entries becomes null. For example, {300, -2, 128}
        // becomes {255, 0, 128}.
        if (color == null || color.length != 3) return null;
        int[] result = new int[3];
        for (int i = 0; i < result.length; i++) {
            result[i] = Math.max(0, Math.min(255, color[i]));
        }
        return result;
    }

    /** 粒子是否存在注册表中 */
    private static String sanitizeParticle(String particleId) {
        if (particleId == null || particleId.isEmpty()) return null;
        try {
            // The input string is kept as written, not in its parsed form. For example, "flame"
            // stays "flame" if it resolves to a registered particle.
            return ForgeRegistries.PARTICLE_TYPES.containsKey(ResourceLocation.parse(particleId)) ? particleId : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** 粒子集合：只保留已注册的粒子 */
    private static Set<String> sanitizeParticles(Set<String> particles) {
        // A null set stays null, but a set whose entries are all invalid becomes an empty set.
        // Entries keep their original order, and the 32 limit counts kept entries only.
        if (particles == null) return null;
        Set<String> result = new LinkedHashSet<>();
        for (String particle : particles) {
            if (result.size() >= MAX_PARTICLES) break;
            String valid = sanitizeParticle(particle);
            if (valid != null) {
                result.add(valid);
            }
        }
        return result;
    }
}
