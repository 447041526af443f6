/*
 * Loads weapon trail settings from each data pack's item_skins JSON on every resource reload and
 * hands them to the server side. apply rebuilds the static CONFIG_CACHE from scratch, turns each
 * file's trail object into a WeaponConfig keyed by namespace and file name, then passes a copy to
 * TrailTexturePacket.saveToServer. getConfigCache and clearCache read and empty that same static
 * map. getPlayerWeaponConfig does not read the cache; it looks up the player's attached trail
 * texture data by the held item's registry id, so its result depends on what that attachment
 * holds.
 */
package com.DravoDor.zylob.sever.event;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.DravoDor.zylob.network.TrailTexturePacket;
import com.DravoDor.zylob.registered.ModAttachments;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;

public class WeaponConfigReader extends SimpleJsonResourceReloadListener {
    public WeaponConfigReader() {
        // Uses a default Gson and reads files from the item_skins directory of every namespace.
        super(new GsonBuilder().create(), "item_skins");
    }

    // 使用 HashMap 保证每种武器的配置互不干扰
    private static final HashMap<String, WeaponConfig> CONFIG_CACHE = new HashMap<>();

    /**
     * Copies the map, not the WeaponConfig records, so callers share the same arrays and sets as
     * the cache.
     */
    public static HashMap<String, WeaponConfig> getConfigCache() {
        return new HashMap<>(CONFIG_CACHE);
    }

    /**
     * Affects only CONFIG_CACHE; the copy already given to saveToServer keeps its entries.
     */
    public static void clearCache() {
        CONFIG_CACHE.clear();
    }

    @Override
    protected void apply(@NotNull Map<ResourceLocation, JsonElement> resourceLocationJsonElementMap, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profilerFiller) {
        // Clearing first means a file removed from the packs loses its config on reload instead of
        // lingering.
        CONFIG_CACHE.clear();
        // 遍历所有读取到的 JSON 文件
        for (Map.Entry<ResourceLocation, JsonElement> entry : resourceLocationJsonElementMap.entrySet()) {
            ResourceLocation resourceLocation = entry.getKey();
            // A malformed file is caught per file, and the put comes last, so a bad file adds
            // nothing while the other files still load.
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                // 检查 JSON 是否包含 trail 部分
                if (json.has("trail")) {
                    JsonObject trailJson = json.get("trail").getAsJsonObject();

                    // 提取文件名作为武器名称
                    String path = resourceLocation.getPath();
                    // Keeps only the last path segment, so "swords/iron_blade" becomes
                    // "iron_blade"; the replace strips ".json" only if the key still carries it.
                    String fileName = path.substring(path.lastIndexOf('/') + 1);
                    String weaponName = fileName.replace(".json", "");
                    String namespace = resourceLocation.getNamespace();
                    // Folders are dropped from the key, so "zylob:a/blade" and "zylob:b/blade"
                    // both map to "zylob:blade" and whichever entry is iterated later replaces the
                    // other.
                    String cacheKey = namespace+":" + weaponName;

                    // 提取各字段
                    JsonArray colorArr = null; // 解析颜色并转为 int
                    if (trailJson.has("color")) {
                        colorArr = trailJson.getAsJsonArray("color");
                    }
                    // A missing color stays {0, 0, 0}; an array with fewer than three entries
                    // throws in get(i), and the catch below skips the whole file, while extra
                    // entries are ignored.
                    int[] color = new int[3];
                    if (colorArr != null) {
                        for (int i = 0; i < 3; i++) {
                            color[i] = colorArr.get(i).getAsInt();
                        }
                    }
                    JsonArray beginPosArr = null; // 解析起点坐标并转为 float
                    if (trailJson.has("begin_pos")) {
                        beginPosArr = trailJson.getAsJsonArray("begin_pos");
                    }
                    // Same rules as color: absent means all zeros, and only the first three values
                    // are read.
                    float[] beginPos = new float[3];
                    if (beginPosArr != null) {
                        for (int i = 0; i < 3; i++) {
                            beginPos[i] = beginPosArr.get(i).getAsFloat();
                        }
                    }
                    JsonArray endPosArr = null; // 解析终点坐标并转为 float
                    if (trailJson.has("end_pos")) {
                        endPosArr = trailJson.getAsJsonArray("end_pos");
                    }
                    float[] endPos = new float[3];
                    if (endPosArr != null) {
                        for (int i = 0; i < 3; i++) {
                            endPos[i] = endPosArr.get(i).getAsFloat();
                        }
                    }
                    // Absent string fields stay empty strings rather than null, unlike the
                    // placeholder returned by getPlayerWeaponConfig.
                    String texturePath = "";  // 获取 texturePath 字符串
                    if (trailJson.has("texture_path")) {
                        texturePath = trailJson.get("texture_path").getAsString();
                    }
                    String enderRiftTrailTexture = "";
                    if (trailJson.has("ender_rift_trail_texture")) {
                        enderRiftTrailTexture = trailJson.get("ender_rift_trail_texture").getAsString();
                    }

                    String trailType = "";  // 获取 type 字符串
                    if (trailJson.has("particle_type")) {
                        trailType = trailJson.get("particle_type").getAsString();
                    }
                    JsonArray overlays = null;
                    if (trailJson.has("overlays")) {
                        overlays = trailJson.getAsJsonArray("overlays");
                    }
                    // Collecting into a HashSet drops repeated overlay names and loses their file
                    // order.
                    Set<String> overlaysSet = new HashSet<>();
                    if (overlays != null) {
                        for (int i = 0; i < overlays.size(); i++) {
                            overlaysSet.add(overlays.get(i).getAsString());
                        }
                    }
                    // 将提取的数据存入配置对象
                    WeaponConfig config = new WeaponConfig(color, beginPos, endPos, texturePath, trailType, overlaysSet, enderRiftTrailTexture);
                    // 将武器名称对应的配置对象存入缓存
                    CONFIG_CACHE.put(cacheKey, config);
                }
            } catch (Exception e) {
                // Only prints the error; the file is left out, and the loop goes on with the next
                // one.
                e.printStackTrace();
            }
        }
        // Handing over a copy keeps a later clear of CONFIG_CACHE from emptying what the server
        // was given.
        TrailTexturePacket.saveToServer(new HashMap<>(CONFIG_CACHE));
    }
    /**
     * Arrays and the set are stored as passed, so changing them changes the cached config.
     */
    public record WeaponConfig(int[] color, float[] beginPos, float[] endPos, String texturePath, String trailType, Set<String> overlaysSet, String enderRiftTrail) {
        @Override
        public String toString() {
            // HashSet order is unspecified, so overlaysSet may print in any order.
            return "WeaponConfig{" +
                    "color=" + Arrays.toString(color) +
                    "beginPos=" + Arrays.toString(beginPos) +
                    "endPos=" + Arrays.toString(endPos) +
                    "texturePath=" + texturePath +
                    "trailType='" + trailType + '\'' +
                    ",overlaysSet=" + Arrays.toString(overlaysSet.toArray()) +
                    ",enderRiftTrail='" + enderRiftTrail + '\'' +
                    '}';
        }
    }
    public static WeaponConfig getPlayerWeaponConfig(Player player, ItemStack weapon) {
        // A null player, null stack or empty stack yields a placeholder whose fields are all null,
        // so callers must check fields before use.
        if(player == null || weapon == null || weapon.isEmpty())
            return new WeaponConfig(null, null, null, null, null, null, null);
        // The key is the item's registry id, e.g. "zylob:iron_blade", which matches a reload key
        // only when a file of that name exists in that namespace.
        String cacheKey = BuiltInRegistries.ITEM.getKey(weapon.getItem()).toString();
        return player.getData(ModAttachments.TRAIL_TEXTURE_DATA).getTextureData().get(cacheKey);
    }
}
