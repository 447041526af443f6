/*
 * Loads JSON files under the item_skins resource directory into a static map of WeaponConfig
 * objects keyed by namespace and file name. apply is the reload entry point: it clears this map
 * and the default trail cache, parses every entry, and then, if a local player exists, copies the
 * finished map into the player's trail texture capability, the client config map and the CapHandle
 * caches. It also re-sends the player's trail data and rule lists. getPlayerWeaponConfig reads
 * configs back through the player's capability rather than the static map, and falls back to a
 * default trail for each item.
 */
package com.DravoDor.zylob.client.event;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.capability.TrailRuleData;
import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.client.render.DefaultWeaponTrail;
import com.DravoDor.zylob.network.TrailRulePacket;
import com.DravoDor.zylob.network.TrailTexturePacket;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.zylob;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

/**
 * All state lives in the static CONFIG_CACHE, so every instance of this reader fills and clears
 * the same map.
 */
public class WeaponConfigReader extends SimpleJsonResourceReloadListener {

    // 缓存武器配置
    private static final HashMap<String, WeaponConfig> CONFIG_CACHE = new HashMap<>();


    public WeaponConfigReader() {
        // 从 item_skins 目录读取 JSON
        super(new GsonBuilder().create(), "item_skins");
    }

    /**
     * 获取所有缓存的武器配置副本
     */
    public static HashMap<String, WeaponConfig> getConfigCache() {
        return new HashMap<>(CONFIG_CACHE);
    }
    
    /**
     * 清空武器配置缓存
     */
    public static void clearCache() {
        CONFIG_CACHE.clear();
    }

    /**
     * 获取所有配置的副本
     */
    public static HashMap<String, WeaponConfig> getConfig() {
        return new HashMap<>(CONFIG_CACHE);
    }

    @Override
    protected void apply(@NotNull Map<ResourceLocation, JsonElement> resourceLocationJsonElementMap, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profilerFiller) {
        // 清空缓存
        CONFIG_CACHE.clear();
        // Both caches are emptied before parsing, so configs from files removed since the last
        // reload do not survive it.
        DefaultWeaponTrail.clearCache();

        // 遍历所有武器配置文件
        for (Map.Entry<ResourceLocation, JsonElement> entry : resourceLocationJsonElementMap.entrySet()) {
            ResourceLocation resourceLocation = entry.getKey();

            // Files without a trail object are skipped. An exception while reading one entry, such
            // as a non-object value, a wrong element type or an array with fewer than three
            // numbers, drops only that entry. Nothing partial is cached because the put comes
            // last.
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                // 解析 trail 字段
                if (json.has("trail")) {
                    JsonObject trailJson = json.get("trail").getAsJsonObject();

                    // 提取武器名字（文件名，不包括路径）
                    String path = resourceLocation.m_135815_();
                    // Everything after the last slash is kept and .json is removed, so path
                    // swords/blade in namespace zylob gives the key zylob:blade. Two files with
                    // the same name in different folders share a key, and the one visited later
                    // replaces the other.
                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    String weaponName = fileName.replace(".json", "");
                    // 提取命名空间
                    String namespace = resourceLocation.m_135827_();
                    // 构建缓存键  namespace:weaponName
                    String cacheKey = namespace + ":" + weaponName;

                    // 解析 RBG 颜色
                    JsonArray colorArr = null; // 属性获取
                    if (trailJson.has("color")) {// 安全性判断
                        colorArr = trailJson.getAsJsonArray("color");// 属性内容获取
                    }
                    // A missing color leaves all three channels at 0. A color array like [255,
                    // 128] throws on index 2 and the whole entry is skipped. Elements beyond the
                    // third are ignored.
                    int[] color = new int[3];
                    if (colorArr != null) {
                        for (int i = 0; i < 3; i++) {
                            color[i] = colorArr.get(i).getAsInt();
                        }
                    }
                    // 解析 起始位置
                    JsonArray beginPosArr = null;
                    if (trailJson.has("begin_pos")) {
                        beginPosArr = trailJson.getAsJsonArray("begin_pos");
                    }
                    // The same rules as color apply: if absent, the position stays at 0,0,0, and a
                    // short array aborts the entry.
                    float[] beginPos = new float[3];
                    if (beginPosArr != null) {
                        for (int i = 0; i < 3; i++) {
                            beginPos[i] = beginPosArr.get(i).getAsFloat();
                        }
                    }

                    // 解析 结束位置
                    JsonArray endPosArr = null;
                    if (trailJson.has("end_pos")) {
                        endPosArr = trailJson.getAsJsonArray("end_pos");
                    }
                    float[] endPos = new float[3];
                    if (endPosArr != null) {
                        for (int i = 0; i < 3; i++) {
                            endPos[i] = endPosArr.get(i).getAsFloat();
                        }
                    }

                    // 解析 texturePath
                    String texturePath = "";
                    // String fields stay empty when their key is absent.
                    if (trailJson.has("texture_path")) {
                        texturePath = trailJson.get("texture_path").getAsString();
                    }

                    // 末影裂隙拖尾纹理
                    String enderRiftTrailTexture = "";
                    if (trailJson.has("ender_rift_trail_texture")) {
                        enderRiftTrailTexture = trailJson.get("ender_rift_trail_texture").getAsString();
                    }

                    // 解析 particle_type
                    String trailType = "";
                    if (trailJson.has("particle_type")) {
                        trailType = trailJson.get("particle_type").getAsString();
                    }

                    // 解析 overlays数组
                    JsonArray overlays = null;
                    if (trailJson.has("overlays")) {
                        overlays = trailJson.getAsJsonArray("overlays");
                    }

                    // A set, so repeated overlay names collapse to one.
                    Set<String> overlaysSet = new HashSet<>();
                    if (overlays != null) {
                        for (int i = 0; i < overlays.size(); i++) {
                            overlaysSet.add(overlays.get(i).getAsString());
                        }
                    }

                    // 解析static_particle_trail粒子路径与数量
                    Set<String> staticParticleTrailParticleSet = new HashSet<>();
                    int staticParticleTrailCount = 0;

                    // If the nested object is absent, count stays 0 and the particle set stays
                    // empty.
                    if(trailJson.get("static_particle_trail") != null) {
                        JsonObject staticParticleTrail = trailJson.get("static_particle_trail").getAsJsonObject();

                        if(trailJson.has("static_particle_trail")) {
                            if(staticParticleTrail.has("particles")) {
                                JsonArray particles = staticParticleTrail.getAsJsonArray("particles");

                                if(particles != null) {
                                    for (JsonElement particle : particles) {
                                        staticParticleTrailParticleSet.add(particle.getAsString());
                                    }
                                }
                            }
                            if(staticParticleTrail.has("count")) {
                                staticParticleTrailCount = staticParticleTrail.get("count").getAsInt();
                            }
                        }
                    }

                    // 创建 WeaponConfig 对象
                    WeaponConfig config = new WeaponConfig(color, beginPos, endPos, texturePath, trailType, overlaysSet, enderRiftTrailTexture, staticParticleTrailParticleSet, staticParticleTrailCount);

                    // 缓存配置
                    CONFIG_CACHE.put(cacheKey, config);

                }
            } catch (Exception e) {
                continue;
            }
        }
        Player player = Minecraft.m_91087_().f_91074_;// 获取本地客户端玩家实例
        // The local player is null while no world is joined, and then only the static map is
        // filled and nothing is pushed to caches or handlers.
        if (player != null) {
            String name = player.m_5446_().getString();// 获取玩家名称（玩家姓名，如"Steve"）
            // One snapshot is taken, and each consumer below gets its own new HashMap built from
            // it. Later edits to one map therefore do not show in the others or in CONFIG_CACHE.
            HashMap<String, WeaponConfig> snapshot = new HashMap<>(CONFIG_CACHE);

            player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(cap -> {
                cap.setPlayerName(name);
                cap.setTextureData(new HashMap<>(snapshot));
            });
            CapHandleClient.PLAYER_WEAPON_CONFIG.put(name, new HashMap<>(snapshot));

            TrailTexturePacket packet = TrailTexturePacket.getInstance(name, snapshot);
            TrailTextureData entry = new TrailTextureData();
            entry.setPlayerName(name);
            entry.setTextureData(new HashMap<>(snapshot));
            CapHandle.TRAIL_TEXTURE_DATA_CACHE.put(name, entry);
            CapHandle.handle(packet, player.m_9236_());

            player.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                // The TrailData is built from the player's current capability, with only its
                // player name set here, before it is cached and handled.
                var trailData = TrailData.getInstance(cap);
                trailData.setPlayerName(name);
                CapHandle.TRAIL_DATA_PACKET_CACHE.put(name, trailData);
                CapHandle.handle(trailData, player.m_9236_());
            });

            player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
                cap.setPlayerName(name);
                List<WeaponTrailRule> rules = cap.getRules();
                List<WeaponTrailRule> packRules = cap.getPackRules();
                // Null rule lists become empty lists and the others become unmodifiable copies.
                // The cache entry and the packet are then unaffected by later changes to the
                // capability's own lists.
                List<WeaponTrailRule> ruleSnapshot = rules == null ? List.of() : List.copyOf(rules);
                List<WeaponTrailRule> packSnapshot = packRules == null ? List.of() : List.copyOf(packRules);
                TrailRuleData cacheEntry = new TrailRuleData();
                cacheEntry.setPlayerName(name);
                cacheEntry.setRules(ruleSnapshot);
                cacheEntry.setPackRules(packSnapshot);
                CapHandle.TRAIL_RULE_CACHE.put(name, cacheEntry);

                TrailRulePacket rulePacket = TrailRulePacket.getInstance(name, ruleSnapshot, packSnapshot);
                CapHandle.handle(rulePacket, player.m_9236_());
            });
        }
    }

    /**
     * The held item's registry name, such as minecraft:diamond_sword, is the lookup key. It
     * therefore matches a file named diamond_sword.json in the minecraft namespace, as built by
     * apply.
     */
    public static WeaponConfig getPlayerWeaponConfig (Player player, ItemStack weapon) {
        // 获取有效的配置信息
        if (player != null && weapon != null) {
            if (!weapon.m_41619_()) {
                // requireNonNull throws when the item has no registry key, instead of falling back
                // to a default.
                String cacheKey =  Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(weapon.m_41720_())).toString();

                TrailTextureData data = new TrailTextureData();
                // Without the capability, a newly constructed TrailTextureData is read instead.
                Optional<ITrailTextureData> trailTexture = player.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve();
                if (trailTexture.isPresent()){
                    data = TrailTextureData.getInstance(trailTexture.get());
                }
                HashMap<String, WeaponConfig> configHashMap = data.getTextureData();
                WeaponConfig config = configHashMap.get(cacheKey);
                // Items with no entry get DefaultWeaponTrail.create(weapon). The same call is the
                // result for a null player, a null weapon or an empty stack below.
                if (config == null){
                    config = DefaultWeaponTrail.create(weapon);
                }
                return config;
            }
        }
        // 玩家或武器为空
        return DefaultWeaponTrail.create(weapon);
    }



}
