/*
 * Fills caller-supplied maps from integer option IDs to namespaced particle or trail identifiers
 * for three lists: trail types, trails with particle settings, and static particles. IDs 1 to 6 of
 * the trail list and both particle-settings entries are added unconditionally. The ID groups for
 * other mods are added only when the matching zylob.modListHas check returns true. Every method
 * only calls put, so an existing key is overwritten and other keys are left alone. The static
 * particle list leaves IDs 2 and 18 unassigned.
 */
package com.DravoDor.zylob.config;

import com.DravoDor.zylob.zylob;

import java.util.Map;

/**
 * Holds only static methods; each list's IDs are fixed in code rather than counted as entries are
 * added, so an ID stays the same whether or not other groups are present.
 */
public class TrailTypeKeyRegistration {//拖尾类型注册中心
    //-----------------拖尾设置------------------
    public static void registerTrailParticle(Map<Integer, String> options) {
        // ID 1: EpicFight挥砍轨迹
        options.put(1, "epicfight:swing_trail");
        
        // ID 2: Zylob挥砍轨迹
        options.put(2, "zylob:swing_trail");
        
        // ID 3: ACG轨迹
        options.put(3, "zylob:acg_trail");
        
        // ID 4: 低光轨迹
        options.put(4, "zylob:low_light_trail");
        
        // ID 5: 末地裂隙轨迹
        options.put(5, "zylob:ender_rift_trail");
        
        // ID 6: 静态粒子轨迹
        options.put(6, "zylob:static_particle_trail");
        
        // ID 7-9: EFN模组轨迹（如果加载了该模组）
        if (zylob.modListHasEfn()) {
            // With EFN missing these keys are never added; if only Fancy Trail is present the
            // trail IDs go 1 to 6 and then jump to 22, and a stored choice of 7 to 21 has no
            // entry.
            options.put(7, "efn:bloom_trail");
            options.put(8, "efn:air_trail");
            options.put(9, "efn:space_trail");
        }
        
        // ID 10-21: MoonMod模组轨迹（如果加载了该模组）
        if (zylob.modListHasMoonMod()) {
            // This group is fixed at 10 to 21 whether or not the EFN group before it was added, so
            // its IDs do not shift.
            options.put(10, "epicmoonmod:effek_trail");
            options.put(11, "epicmoonmod:effek_trail2");
            options.put(12, "epicmoonmod:effek_trail3");
            options.put(13, "epicmoonmod:effek_trail4");
            options.put(14, "epicmoonmod:effek_trail5");
            options.put(15, "epicmoonmod:effek_trail6");
            options.put(16, "epicmoonmod:effek_trail7");
            options.put(17, "epicmoonmod:effek_trail8");
            options.put(18, "epicmoonmod:effek_trail9");
            options.put(19, "epicmoonmod:effek_trail10");
            options.put(20, "epicmoonmod:light_trail");
            options.put(21, "epicmoonmod:light_trail2");
        }
        
        // ID 22-42: Fancy Trail模组轨迹（如果加载了该模组）
        if (zylob.modListHasFancyTrail()) {
            // This is the highest block, 22 to 42, and it is added last, so a map filled with
            // every group has 42 keys.
            options.put(22, "fancy_trail:bloom_trail");
            options.put(23, "fancy_trail:flowing_bloom_trail");
            options.put(24, "fancy_trail:space_trail");
            options.put(25, "fancy_trail:flowing_space_trail");
            options.put(26, "fancy_trail:air_trail");
            options.put(27, "fancy_trail:flowing_air_trail");
            options.put(28, "fancy_trail:static_air_trail");
            options.put(29, "fancy_trail:flowing_static_air_trail");
            options.put(30, "fancy_trail:chromatic_trail");
            options.put(31, "fancy_trail:flowing_chromatic_trail");
            options.put(32, "fancy_trail:rgb_trail");
            options.put(33, "fancy_trail:flowing_rgb_trail");
            options.put(34, "fancy_trail:starry_trail");
            options.put(35, "fancy_trail:flowing_starry_trail");
            options.put(36, "fancy_trail:after_image_trail");
            options.put(37, "fancy_trail:flowing_after_image_trail");
            options.put(38, "fancy_trail:ender_trail");
            options.put(39, "fancy_trail:aaa_trail");
            options.put(40, "fancy_trail:fire_trail");
            options.put(41, "fancy_trail:burst_trail");
            options.put(42, "fancy_trail:flowing_trail");
        }
        
        // 注意：ID 7-42 是根据模组是否加载动态注册的
    }

    /**
     * Uses its own numbering: the ender rift trail is 1 here but 5 in the trail list, so an ID
     * from one map does not give the same entry in the other.
     */
    public static void registerParticleSettings(Map<Integer, String> options){
        options.put(1, "zylob:ender_rift_trail");
        options.put(2, "zylob:static_particle_trail");
    }
    
    //----------------静态粒子设置-----------------
    public static void registerStaticParticleList(Map<Integer, String> options) {
        // ID 1: 火焰粒子
        options.put(1, "zylob:flame");
        
        // ID 3: 灵魂粒子
        options.put(3, "minecraft:sculk_soul");
        
        // ID 4: 雨水粒子
        options.put(4, "minecraft:rain");
        
        // ID 5: 水滴粒子
        options.put(5, "minecraft:falling_water");
        
        // ID 6: 钟乳石水滴
        options.put(6, "minecraft:falling_dripstone_water");
        
        // ID 7: 溅射粒子
        options.put(7, "minecraft:splash");
        
        // ID 8: 气泡粒子
        options.put(8, "minecraft:bubble_column_up");
        
        // ID 9: 破裂气泡
        options.put(9, "minecraft:bubble_pop");
        
        // ID 10: 雪花粒子
        options.put(10, "minecraft:snowflake");
        
        // ID 11: 灰烬粒子
        options.put(11, "minecraft:ash");
        
        // ID 12: 白色灰烬
        options.put(12, "minecraft:white_ash");
        
        // ID 14: 水下粒子
        options.put(14, "minecraft:underwater");
        
        // ID 13: 绯红孢子粒子
        options.put(13, "minecraft:crimson_spore");

        // ID 15: 烟花粒子
        options.put(15, "minecraft:firework");
        
        // ID 16: 附魔粒子
        options.put(16, "minecraft:enchant");
        
        // ID 17: 附魔命中粒子
        options.put(17, "minecraft:enchanted_hit");

        // ID 19: 幽匿充能破裂粒子
        options.put(19, "minecraft:sculk_charge_pop");
        
        // ID 20: 电击粒子
        options.put(20, "minecraft:electric_spark");
        
        // ID 21: 不死图腾粒子
        options.put(21, "minecraft:totem_of_undying");
    }
}
