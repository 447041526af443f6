/*
 * Declares a Forge config spec for weapon trail settings and provides typed getters and setters
 * over it. The static initializer first fills the option maps, then defines each value against
 * those maps, and finally builds SPEC. The maps must be filled first because the range bounds and
 * list validators read them. Trail rules are stored as a list of SNBT strings. They are parsed
 * into WeaponTrailRule objects on read, with a cache keyed on the raw list, and written back as
 * strings on write. The per-player getters use the player's TRAIL_DATA capability and fall back to
 * the config values.
 */
package com.DravoDor.zylob.config;

import com.DravoDor.zylob.capability.api.ITrailData;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.zylob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.LoggerFactory;

public class lobConfig {
    /**
     * Shared builder; every define call in the static block adds to it, and it becomes SPEC only
     * at the end of that block.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;
    public static ForgeConfigSpec.IntValue TRAIL_TYPE;
    public static final Map<Integer, String> TRAIL_TYPE_OPTIONS = new HashMap<>();
    public static ForgeConfigSpec.ConfigValue<List<? extends Integer>> OVERLAY_TRAIL;
    public static final Map<Integer, String> OVERLAY_TRAIL_OPTIONS = new HashMap<>();
    public static ForgeConfigSpec.IntValue PLAYER_TRAIL_TYPE;
    public static final Map<Integer, String> PLAYER_TRAIL_TYPE_OPTIONS = new HashMap<>();
    public static ForgeConfigSpec.ConfigValue<List<? extends Integer>> PLAYER_OVERLAY_TRAIL;
    public static final Map<Integer, String> PLAYER_OVERLAY_TRAIL_OPTIONS = new HashMap<>();
    public static ForgeConfigSpec.ConfigValue<List<? extends Integer>> PARTICLE_SETTING;
    public static final Map<Integer, String> PARTICLE_SETTING_OPTIONS = new HashMap<>();
    public static ForgeConfigSpec.ConfigValue<String> ENDER_RIFT_TEXTURE_PATH;
    public static ForgeConfigSpec.ConfigValue<List<? extends Integer>> STATIC_PARTICLE_LIST;
    public static ForgeConfigSpec.ConfigValue<String> STATIC_PARTICLE_PATH;
    public static ForgeConfigSpec.IntValue STATIC_PARTICLE_COUNT;
    public static final Map<Integer, String> STATIC_PARTICLE_LIST_OPTIONS = new HashMap<>();
    public static ForgeConfigSpec.ConfigValue<List<? extends String>> TRAIL_RULES;
    public static ForgeConfigSpec.BooleanValue AUTO_ENABLE_BUILTIN_PACK;
    public static ForgeConfigSpec.DoubleValue DEFAULT_TRAIL_LENGTH_SCALE;
    public static ForgeConfigSpec.BooleanValue ADAPTIVE_TRAIL_ENABLED;
    public static ForgeConfigSpec.DoubleValue ADAPTIVE_TRAIL_START_FORWARD;
    public static ForgeConfigSpec.ConfigValue<String> ADAPTIVE_TRAIL_TEXTURE;
    public static ForgeConfigSpec.ConfigValue<String> ADAPTIVE_TRAIL_PARTICLE;
    public static ForgeConfigSpec.BooleanValue ADAPTIVE_TRAIL_PERSONAL_ENABLED;
    public static ForgeConfigSpec.BooleanValue ADAPTIVE_TRAIL_TEXTURE_COLOR;
    public static ForgeConfigSpec.BooleanValue BRIGHTER;

    // Parsed rules are reused until the configured SNBT list changes.
    private static List<String> cachedRuleSource = List.of();
    private static List<WeaponTrailRule> cachedRules = List.of();

    static {
        // Registration has to come first: the range maximums below use the map sizes and the list
        // validators test membership in the maps, so empty maps here would give a range of 1 to 0
        // and reject every list entry.
        TrailTypeKeyRegistration.registerTrailParticle(TRAIL_TYPE_OPTIONS);
        TrailTypeKeyRegistration.registerTrailParticle(OVERLAY_TRAIL_OPTIONS);
        TrailTypeKeyRegistration.registerTrailParticle(PLAYER_TRAIL_TYPE_OPTIONS);
        TrailTypeKeyRegistration.registerTrailParticle(PLAYER_OVERLAY_TRAIL_OPTIONS);
        TrailTypeKeyRegistration.registerParticleSettings(PARTICLE_SETTING_OPTIONS);
        TrailTypeKeyRegistration.registerStaticParticleList(STATIC_PARTICLE_LIST_OPTIONS);

        // Every key defined after this push is stored under this section name in the config file.
        BUILDER.push("EpicFight Sword Light Modifications");

        // The allowed range runs from 1 up to the number of registered trail options, with 3 as
        // the default; for example, five registered entries allow 1 through 5.
        TRAIL_TYPE = BUILDER.defineInRange(
                "trailType",
                3,
                1,
                TRAIL_TYPE_OPTIONS.size()
        );

        OVERLAY_TRAIL = BUILDER.defineList(
                "overlayTrail",
                List.of(),
                obj -> {
                    // Each list element must be an Integer that is a registered overlay key;
                    // anything else, such as a string or an unregistered number, fails validation.
                    if (!(obj instanceof Integer)) {
                        return false;
                    }
                    int value = (Integer) obj;
                    return OVERLAY_TRAIL_OPTIONS.containsKey(value);
                }
        );

        // Uses the same bounds scheme as trailType; getPlayerTrailType returns this value when a
        // player has no trail capability data.
        PLAYER_TRAIL_TYPE = BUILDER.defineInRange(
                "PlayerTrailType",
                3,
                1,
                PLAYER_TRAIL_TYPE_OPTIONS.size()
        );

        PLAYER_OVERLAY_TRAIL = BUILDER.defineList(
                "PlayerOverlayTrail",
                List.of(),
                obj -> {
                    if (!(obj instanceof Integer)) {
                        return false;
                    }
                    int value = (Integer) obj;
                    return PLAYER_OVERLAY_TRAIL_OPTIONS.containsKey(value);
                }
        );

        PARTICLE_SETTING = BUILDER.defineList(
                "ParticleSetting",
                List.of(),
                obj -> {
                    if (!(obj instanceof Integer)) {
                        return false;
                    }
                    int value = (Integer) obj;
                    return PARTICLE_SETTING_OPTIONS.containsKey(value);
                }
        );

        // The default list holds key 1, so it passes its own validator only when
        // registerStaticParticleList has put key 1 into the options map.
        STATIC_PARTICLE_LIST = BUILDER.defineList(
                "StaticParticleList",
                List.of(1),
                obj -> obj instanceof Integer
                        && STATIC_PARTICLE_LIST_OPTIONS.containsKey((Integer) obj)
        );

        STATIC_PARTICLE_PATH = BUILDER.define(
                "StaticParticlePath",
                ""
        );

        STATIC_PARTICLE_COUNT = BUILDER.defineInRange(
                "StaticParticleCount",
                20,
                1,
                1024
        );

        ENDER_RIFT_TEXTURE_PATH = BUILDER.define(
                "enderRiftTexturePath",
                "zylob:textures/effect/default.png"
        );

        // Each entry is one rule in SNBT form; only the String type is checked here, and parsing
        // happens later in getTrailRules.
        TRAIL_RULES = BUILDER.defineList(
                "TrailRules",
                List.of(),
                obj -> obj instanceof String
        );

        AUTO_ENABLE_BUILTIN_PACK = BUILDER.define(
                "AutoEnableBuiltinPack",
                true
        );

        DEFAULT_TRAIL_LENGTH_SCALE = BUILDER.defineInRange(
                "DefaultTrailLengthScale",
                0.8,
                0.1,
                5.0
        );

        ADAPTIVE_TRAIL_ENABLED = BUILDER.define(
                "AdaptiveTrailEnabled",
                true
        );

        ADAPTIVE_TRAIL_START_FORWARD = BUILDER.defineInRange(
                "AdaptiveTrailStartForward",
                0.2,
                -2.0,
                2.0
        );

        ADAPTIVE_TRAIL_TEXTURE = BUILDER.define(
                "AdaptiveTrailTexture",
                ""
        );

        ADAPTIVE_TRAIL_PERSONAL_ENABLED = BUILDER.define(
                "AdaptiveTrailPersonalEnabled",
                true
        );

        ADAPTIVE_TRAIL_TEXTURE_COLOR = BUILDER.define(
                "AdaptiveTrailTextureColor",
                true
        );

        ADAPTIVE_TRAIL_PARTICLE = BUILDER.define(
                "AdaptiveTrailParticle",
                "zylob:low_light_trail"
        );

        // 刀光增亮（光照拉满并提亮颜色）
        BRIGHTER = BUILDER.define(
                "brighter",
                false
        );

        SPEC = BUILDER.build();
    }

    /**
     * Returns the parsed rules, and reparses only when the configured string list differs element
     * by element from the one last parsed.
     */
    public static List<WeaponTrailRule> getTrailRules() {
        List<? extends String> source;
        try {
            source = TRAIL_RULES.get();
        } catch (Exception e) {
            LoggerFactory.getLogger(lobConfig.class).error("读取全局刀光规则失败", e);
            return List.of();
        }

        // Both caches start empty, so an empty TrailRules list returns the cached empty list
        // without parsing anything.
        if (source.equals(cachedRuleSource)) {
            return cachedRules;
        }

        List<WeaponTrailRule> rules = new ArrayList<>();
        for (String snbt : source) {
            try {
                // A string that fails to parse or convert is logged and dropped, so the result can
                // be shorter than the source; for example, three strings with one malformed yield
                // two rules.
                rules.add(WeaponTrailRule.fromNbt(TagParser.m_129359_(snbt)));
            } catch (Exception e) {
                LoggerFactory.getLogger(lobConfig.class).warn("跳过无法解析的刀光规则: {}", snbt);
            }
        }

        // A copy of the source is stored, so the comparison above is made against the strings as
        // they were parsed. The cached result already excludes dropped entries, so a malformed
        // string is warned about only once until the list changes.
        cachedRuleSource = new ArrayList<>(source);
        cachedRules = rules;
        return rules;
    }

    /**
     * Inverse of getTrailRules: each non-null rule is written as the string form of its NBT, a
     * null list clears the setting, and the config is saved immediately.
     */
    public static void setTrailRules(List<WeaponTrailRule> rules) {
        List<String> snbtList = new ArrayList<>();
        if (rules != null) {
            for (WeaponTrailRule rule : rules) {
                if (rule != null) {
                    snbtList.add(rule.toNbt().toString());
                }
            }
        }

        TRAIL_RULES.set(snbtList);
        saveConfig();
    }

    /**
     * Returns a fresh set, so duplicate ids in the config collapse and callers can change the
     * result without touching the config.
     */
    public static Set<Integer> getCurrentOverlayTrail() {
        return new HashSet<>(OVERLAY_TRAIL.get());
    }

    /**
     * The set is copied into a list for storage, in the set's iteration order; unlike
     * setTrailRules, this does not call saveConfig.
     */
    public static void setOverlayTrail(Set<Integer> values) {
        OVERLAY_TRAIL.set(new ArrayList<>(values));
    }

    /**
     * Ids not in the option map, such as 0, resolve to the fallback particle id below.
     */
    public static String getTrailTypeDisplay(int value) {
        return TRAIL_TYPE_OPTIONS.getOrDefault(value, "zylob:acg_trail");
    }

    /**
     * Returns null for an id that is not in the overlay option map.
     */
    public static String getOverlayTrailDisplay(int value) {
        return OVERLAY_TRAIL_OPTIONS.getOrDefault(value, null);
    }

    public static SimpleParticleType getTrailTypeFromId(int id) {
        // The registry value is cast to SimpleParticleType, so the id must name a particle type of
        // that class.
        return (SimpleParticleType) ForgeRegistries.PARTICLE_TYPES.getValue(ResourceLocation.parse(getTrailTypeDisplay(id)));
    }

    public static SimpleParticleType getTrailTypeFromString(String trailId) {
        // Any exception from parsing the id or from the cast yields null instead of propagating.
        try {
            return (SimpleParticleType) ForgeRegistries.PARTICLE_TYPES.getValue(ResourceLocation.parse(trailId));
        } catch (Exception e) {
            return null;
        }
    }

    public static SimpleParticleType getOverlayTrailFromId(int id) {
        return (SimpleParticleType) ForgeRegistries.PARTICLE_TYPES.getValue(ResourceLocation.parse(getOverlayTrailDisplay(id)));
    }

    /**
     * A null player, or a player without the TRAIL_DATA capability, gets the configured
     * PLAYER_TRAIL_TYPE.
     */
    public static int getPlayerTrailType(Player player) {
        if (player == null) {
            return PLAYER_TRAIL_TYPE.get();
        }
        return player.getCapability(zylob.TRAIL_DATA)
                .map(ITrailData::getTrailTypeID)
                .orElse(PLAYER_TRAIL_TYPE.get());
    }

    /**
     * Always returns a new set: a copy of the capability's overlay ids when present, otherwise a
     * copy of the configured PLAYER_OVERLAY_TRAIL.
     */
    public static Set<Integer> getPlayerOverlayTrail(Player player) {
        if (player == null) {
            return new HashSet<>(PLAYER_OVERLAY_TRAIL.get());
        }
        return player.getCapability(zylob.TRAIL_DATA)
                .map(cap -> new HashSet<>(cap.getOverlayTrail()))
                .orElse(new HashSet<>(PLAYER_OVERLAY_TRAIL.get()));
    }

    /**
     * 一名玩家的拖尾设置（玩家 ID、拖尾类型、层叠拖尾），由 ServerConfigStorage 按玩家 ID 保存。
     */
    public static class PlayerConfigData {
        public final String playerId;
        /**
         * The default of 3 matches the defaults of trailType and PlayerTrailType.
         */
        public int trailType = 3;
        public Set<Integer> overlayTrail = new HashSet<>();

        public PlayerConfigData(String playerId) {
            this.playerId = playerId;
        }

        public PlayerConfigData(String playerId, int trailType, Set<Integer> overlayTrail) {
            this.playerId = playerId;
            this.trailType = trailType;
            // The incoming set is copied, so later changes by the caller do not alter this record;
            // null becomes an empty set.
            this.overlayTrail = overlayTrail != null ? new HashSet<>(overlayTrail) : new HashSet<>();
        }
    }

    /**
     * Writes the spec to disk; a failure is logged and swallowed, so callers such as setTrailRules
     * never see it.
     */
    public static void saveConfig() {
        try {
            SPEC.save();
        } catch (Exception e) {
            LoggerFactory.getLogger(lobConfig.class).error("Failed to save config", e);
        }
    }
}
