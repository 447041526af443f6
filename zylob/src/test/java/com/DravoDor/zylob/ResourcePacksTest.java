/*
 * Checks how the mod reads resource packs. Its built-in pack is switched on at the first start,
 * and weapon configs under item_skins reach the player, the server and other clients. Trail rules
 * under trail_rules are read in each accepted form and come back the same from an exported pack.
 * The pack helper writes a pack folder with pack.mcmeta and the given files under assets/zylob.
 * Each test disables its packs in finally, so later tests do not see them.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.client.event.WeaponConfigReader;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.TrailRulePackReader;
import com.DravoDor.zylob.util.TrailRulePackWriter;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.WorldCommands;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

class ResourcePacksTest {
    private static Path pack(String name, Map<String, String> files) throws Exception {
        Path root = TestGame.DIR.resolve("resourcepacks").resolve(name);
        Files.createDirectories(root);
        Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 15, \"description\": \"test\"}}");
        for (Map.Entry<String, String> file : files.entrySet()) {
            // Keys are paths below assets/zylob, and any folders in them are created first, so
            // item_skins/swords/iron_sword.json works too.
            Path path = root.resolve("assets/zylob").resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        return root;
    }

    /** The rules other than the built-in pack's one (on example_nbt_sword). */
    private static List<WeaponTrailRule> withoutBuiltin(List<WeaponTrailRule> rules) {
        // equals is called on the constant, so a rule with a null weapon is kept rather than
        // throwing.
        return rules.stream().filter(rule -> !"zylob:example_nbt_sword".equals(rule.weapon())).toList();
    }

    private static List<String> json(List<WeaponTrailRule> rules) {
        // Rules are compared through their JSON text, so two separately read lists match on
        // content.
        return rules.stream().map(rule -> rule.toJson().toString()).toList();
    }

    @Test
    void builtinPackIsEnabledOnceAtFirstStart() {
        TestGame.boot();
        assertTrue(Minecraft.m_91087_().m_91099_().m_10523_().contains("zylob_epicfight_test"));
        // The flag reads false after boot, so the pack is switched on once and not again at later
        // starts.
        assertFalse(lobConfig.AUTO_ENABLE_BUILTIN_PACK.get());
    }

    @Test
    void weaponConfigsOfAPackReachThePlayerTheServerAndTheOthers() throws Exception {
        TestGame.world();
        // Three skins: a full one, one in a subfolder that sets only the colour, and one cut off
        // mid-array, which is not valid JSON.
        pack("skins", Map.of(
                "item_skins/s_iron_sword.json", "{\"trail\": {\"color\": [255, 80, 40], \"begin_pos\": [0, 0.1, -0.3], \"end_pos\": [0, -0.1, -1.3],"
                        + " \"texture_path\": \"zylob:textures/effect/default.png\", \"ender_rift_trail_texture\": \"zylob:star\", \"particle_type\": \"zylob:swing_trail\","
                        + " \"overlays\": [\"zylob:acg_trail\"], \"static_particle_trail\": {\"particles\": [\"minecraft:ash\"], \"count\": 3}}}",
                "item_skins/swords/iron_sword.json", "{\"trail\": {\"color\": [1, 2, 3]}}",
                "item_skins/diamond_sword.json", "{\"trail\": {\"color\": [1, 2"));
        TestGame.run("join SkinsOther", "pack enable file/skins");
        try {
            WeaponConfig full = WeaponConfigReader.getConfig().get("zylob:s_iron_sword");
            // The colour parts and the last end coordinate come through as written, including
            // -1.3.
            assertEquals(List.of(255, 80, 40, -1.3f), List.of(full.color()[0], full.color()[1], full.color()[2], full.endPos()[2]));
            assertEquals(List.of("zylob:textures/effect/default.png", "zylob:star", "zylob:swing_trail", Set.of("zylob:acg_trail"), Set.of("minecraft:ash"), 3),
                    List.of(full.texturePath(), full.enderRiftTrail(), full.trailType(), full.overlaysSet(), full.staticParticleTrailParticleSet(), full.staticParticleTrailCount()));
            // The subfolder file's id is zylob:iron_sword, taken from its file name alone, and its
            // missing trail type reads as an empty string.
            assertEquals("", WeaponConfigReader.getConfig().get("zylob:iron_sword").trailType());
            // The broken file yields no entry, while the other two still load.
            assertFalse(WeaponConfigReader.getConfig().containsKey("zylob:diamond_sword"));
            // The configs must appear on the local client player, on Dev on the server, and on Dev
            // as SkinsOther's client sees it.
            for (Player copy : List.of(Minecraft.m_91087_().f_91074_, WorldCommands.serverPlayer("Dev"),
                    WorldCommands.client("SkinsOther").findPlayer("Dev"))) {
                assertTrue(copy.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve().orElseThrow().getTextureData().keySet()
                        .containsAll(Set.of("zylob:s_iron_sword", "zylob:iron_sword")), copy.toString());
            }
        } finally {
            TestGame.run("pack disable file/skins");
        }
    }

    @Test
    void rulePacksInEachFormAndAnExportReadBack() throws Exception {
        TestGame.world();
        pack("rules", Map.of(
                "trail_rules/a_array.json", "[{\"weapon\": \"zylob:s_iron_sword\", \"trail\": \"zylob:swing_trail\"}, {\"color\": [9, 9, 9]}]",
                "trail_rules/b_object.json", "{\"rules\": [{\"weapon\": \"minecraft:iron_sword\", \"trail\": \"zylob:acg_trail\"}]}",
                "trail_rules/c_single.json", "{\"trail\": \"zylob:low_light_trail\", \"conditions\": [{\"path\": \"Damage\", \"mode\": \"number_ge\", \"value\": \"5\"}]}",
                "trail_rules/d_no_action.json", "{\"weapon\": \"minecraft:stick\"}"));
        TestGame.run("pack enable file/rules");
        // Declared outside the try so the export can be compared after its source pack is
        // disabled.
        List<WeaponTrailRule> read;
        try {
            read = withoutBuiltin(TrailRulePackReader.getRules());
            // a_array gives two rules and b_object and c_single one each; d_no_action has a weapon
            // but no action and is dropped, which leaves 4.
            assertEquals(4, read.size());
            // The colour-only rule from the array summarises as - on both sides, and c_single's
            // rule shows its condition in place of a weapon.
            assertEquals(List.of("zylob:s_iron_sword -> zylob:swing_trail", "- -> -", "minecraft:iron_sword -> zylob:acg_trail", "Damage number_ge 5 -> zylob:low_light_trail"),
                    read.stream().map(rule -> rule.conditionsSummary() + " -> " + rule.actionSummary()).toList());
            // The server player's pack rules must match what the client read, compared as JSON.
            assertEquals(json(read), json(withoutBuiltin(WorldCommands.serverPlayer("Dev").getCapability(zylob.TRAIL_RULE_DATA).resolve().orElseThrow().getPackRules())));
            // The exported pack is enabled below as file/zylob_trail_rules.zip.
            TrailRulePackWriter.export(TestGame.DIR, read);
        } finally {
            TestGame.run("pack disable file/rules");
        }
        TestGame.run("pack enable file/zylob_trail_rules.zip");
        try {
            List<WeaponTrailRule> back = withoutBuiltin(TrailRulePackReader.getRules());
            // Reading the exported pack must give back the same rules, in the same order, as the
            // original files.
            assertEquals(json(read), json(back));
        } finally {
            TestGame.run("pack disable file/zylob_trail_rules.zip");
        }
    }
}
