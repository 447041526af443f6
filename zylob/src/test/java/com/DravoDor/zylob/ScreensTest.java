/*
 * Drives the config screens through launcher text commands, clicking and typing as a player does,
 * then checks the stored config values, the saved TOML file, player capabilities and the rule
 * list. The run helper boots the shared game and gathers printed output so a test can read the
 * current screen. Config and game folder are shared by every test in the run, so each test that
 * changes global settings restores them in a finally block and saves. Tests that need a player
 * open the singleplayer world first.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.capability.api.ITrailData;
import com.DravoDor.zylob.client.screen.WeaponTrailDraft;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.NbtCondition;
import com.DravoDor.zylob.util.NbtMatchMode;
import com.DravoDor.zylob.util.WeaponTrailRule;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.Main;
import net.minecraft.client.main.WorldCommands;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;

/** The config screens, driven through the launcher's screen commands as a player clicks them. */
class ScreensTest {
    /** Runs launcher commands and gives back what they printed. */
    private static String run(String... commands) {
        // Only the first call boots; later calls return at once, so every test shares one game and
        // its config.
        TestGame.boot();
        // Every command prints into the same buffer, so the result holds the output of the whole
        // sequence in order.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (String command : commands) {
            // The stream flushes on each write and encodes as UTF-8, so the text decoded below
            // matches what was printed, including characters outside ASCII.
            Main.run(command, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    private static String toml() throws Exception {
        // Reads the client config file from the test game folder, so a test can check what reached
        // disk and not only memory.
        return Files.readString(TestGame.DIR.resolve("config/zylob-client.toml"));
    }

    @Test
    void globalSettingsAreSavedOnlyBySaveAndFlagUnsavedChanges() throws Exception {
        try {
            // Clicks several trails in turn, with None among them, then goes Back without saving.
            run("modconfig zylob", "click Global Settings", "click zylob:acg_trail", "click zylob:ender_rift_trail",
                    "click None", "click zylob:swing_trail", "click zylob:acg_trail", "click Back");
            assertTrue(run("screen").contains("You have unsaved changes"));
            run("click Save");
            // Only Save stores the choice: the trail type and overlay set take the clicked values
            // and the file on disk gets the same trail type.
            assertEquals(5, lobConfig.TRAIL_TYPE.get());
            assertEquals(Set.of(2, 3), lobConfig.getCurrentOverlayTrail());
            assertTrue(toml().contains("trailType = 5"));

            // Cancel drops these clicks, so the type stays 5, and the reopened screen shows the
            // saved trail with Save inactive and no unsaved warning.
            run("click Global Settings", "click zylob:ender_rift_trail", "click zylob:low_light_trail", "click Cancel");
            assertEquals(5, lobConfig.TRAIL_TYPE.get());
            String reopened = run("click Global Settings");
            assertTrue(reopened.contains("[zylob:ender_rift_trail]") && reopened.contains("[Save](inactive)"), reopened);
            assertFalse(reopened.contains("unsaved"), reopened);
        } finally {
            // Puts back the values later tests expect, in memory and on disk, whether or not the
            // assertions passed.
            lobConfig.TRAIL_TYPE.set(3);
            lobConfig.setOverlayTrail(Set.of());
            lobConfig.saveConfig();
        }
    }

    @Test
    void personalSettingsFillTrailDataForEveryoneAndNeedAWorld() {
        TestGame.world();
        // The joined player clicks through trails in personal settings and saves, so the choice
        // goes to that player's trail data.
        run("join Personal", "as Personal modconfig zylob", "as Personal click Personal Settings",
                "as Personal click zylob:acg_trail", "as Personal click zylob:low_light_trail",
                "as Personal click None", "as Personal click zylob:ender_rift_trail", "as Personal click Back",
                "as Personal click Save");
        // Checks both the server's player and the copy seen by the client named Dev, so the saved
        // choice has to reach both.
        for (Player copy : List.of(WorldCommands.serverPlayer("Personal"), WorldCommands.client("Dev").findPlayer("Personal"))) {
            ITrailData data = copy.getCapability(zylob.TRAIL_DATA).resolve().orElseThrow();
            assertEquals(4, data.getTrailTypeID());
            assertEquals(Set.of(5), data.getOverlayTrail());
        }
        run("leave Personal");
        // Once the player has left, the personal settings button shows as inactive.
        assertTrue(run("as Personal modconfig zylob").contains("[Personal Settings](inactive)"));
    }

    @Test
    void rulesAreAddedEditedMovedAndDeletedGloballyAndPersonally() {
        try {
            // Adds a rule with a weapon, two conditions, trail, overlay, colour, particles, count
            // and texture, then a second rule with only a trail and an unparseable count, moves
            // the second rule up, and reopens the weapon rule to change its trail.
            run("modconfig zylob", "click Global Settings", "click Weapon Trail Rules (Global)", "click Add Rule",
                    "type Weapon zylob:example_nbt_sword", "click Add NBT Condition", "click Add NBT Condition",
                    "type \"NBT path#1\" Damage", "click Contains#1", "click Number >=", "type Value#1 3",
                    "type \"NBT path#2\" display.Name", "type Value#2 Blade", "click Trail Settings",
                    "click Not set#1", "click zylob:low_light_trail", "click Not set", "click zylob:swing_trail", "click Back",
                    "type Colour#1 255", "type Colour#2 128", "type Colour#3 0", "type Particles minecraft:flame, zylob:flame",
                    "type Count 12", "type \"Ender rift\" zylob:textures/effect/star.png", "click Save",
                    "click Add Rule", "click Trail Settings", "type Count abc", "click Not set#1", "click zylob:acg_trail", "click Save",
                    "click ↑#2", "click zylob:example_nbt_sword", "click Trail Settings", "click zylob:low_light_trail",
                    "click zylob:ender_rift_trail", "click Save");
            List<WeaponTrailRule> rules = lobConfig.getTrailRules();
            // After the move the trail-only rule comes first: its bad count is stored as 0, and
            // its missing weapon and texture show as empty strings.
            assertEquals("{weapon:\"\",conditions:[],trail:\"zylob:acg_trail\",overlays:[],staticParticles:[],staticCount:0,enderRiftTrail:\"\"}",
                    rules.get(0).toNbt().toString());
            // The first condition's mode was switched from Contains to Number >=, and the colour,
            // comma-separated particles, count and texture are kept as typed.
            assertEquals("{weapon:\"zylob:example_nbt_sword\",conditions:[{path:\"Damage\",mode:4,value:\"3\"},{path:\"display.Name\",mode:2,value:\"Blade\"}],"
                            + "trail:\"zylob:ender_rift_trail\",overlays:[\"zylob:swing_trail\"],color:[I;255,128,0],staticParticles:[\"minecraft:flame\",\"zylob:flame\"],"
                            + "staticCount:12,enderRiftTrail:\"zylob:textures/effect/star.png\"}", rules.get(1).toNbt().toString());
            // Deleting the first row leaves one rule.
            run("click X#1");
            assertEquals(1, lobConfig.getTrailRules().size());
        } finally {
            // Clears the rules so the shared config does not carry them into other tests.
            lobConfig.setTrailRules(List.of());
        }

        TestGame.world();
        // From Hand fills the weapon from the held sword, and saving in personal settings puts the
        // rule in the player's rule data.
        run("join Ruler", "hold Ruler zylob:s_iron_sword", "as Ruler modconfig zylob", "as Ruler click Personal Settings",
                "as Ruler click Weapon Trail Rules (Personal)", "as Ruler click Add Rule", "as Ruler click From Hand",
                "as Ruler click Trail Settings", "as Ruler type Ender zylob:textures/effect/star.png", "as Ruler click Save");
        List<WeaponTrailRule> kept = WorldCommands.serverPlayer("Ruler").getCapability(zylob.TRAIL_RULE_DATA).resolve().orElseThrow().getRules();
        assertEquals("zylob:s_iron_sword", kept.get(0).weapon());
        assertEquals("zylob:textures/effect/star.png", kept.get(0).enderRiftTrail());
    }

    @Test
    void particleSettingsAreSaved() {
        try {
            // Eleven backspaces from the end remove just default.png, so the typed star.png joins
            // the kept folder prefix. Later a count too large for a number is typed.
            run("modconfig zylob", "click Particle Settings", "click zylob:ender_rift_trail", "click Texture path",
                    "key end backspace*11", "type \"Texture path\" star.png", "click Save",
                    "click zylob:static_particle_trail", "click Choose Particles", "click minecraft:sculk_soul", "click zylob:flame",
                    "scroll -30", "click minecraft:totem_of_undying", "click Save",
                    "click Custom Particles", "type \"Particle ids\" minecraft:flame,minecraft:ash", "click Save", "click Cancel",
                    "click Particle Count", "click Count", "key ctrl+a", "type Count 99999999999", "click Save");
            // The overflowing count is not stored as typed: the count reads 1 afterwards, and a
            // valid 48 is then accepted.
            assertEquals(1, lobConfig.STATIC_PARTICLE_COUNT.get());
            run("click Count", "key ctrl+a", "type Count 48", "click Save");
            assertEquals("zylob:textures/effect/star.png", lobConfig.ENDER_RIFT_TEXTURE_PATH.get());
            // Copied into a plain list so the comparison depends only on the entries and their
            // order.
            assertEquals(List.of(3, 21), List.copyOf(lobConfig.STATIC_PARTICLE_LIST.get()));
            assertEquals("minecraft:flame,minecraft:ash", lobConfig.STATIC_PARTICLE_PATH.get());
            assertEquals(48, lobConfig.STATIC_PARTICLE_COUNT.get());
        } finally {
            lobConfig.ENDER_RIFT_TEXTURE_PATH.set("zylob:textures/effect/default.png");
            lobConfig.STATIC_PARTICLE_LIST.set(List.of(1));
            lobConfig.STATIC_PARTICLE_PATH.set("");
            lobConfig.STATIC_PARTICLE_COUNT.set(20);
            lobConfig.saveConfig();
        }
    }

    @Test
    void adaptiveSettingsAreSavedWithTheFallbackForBadNumbers() {
        try {
            // Turns both switches off, picks another particle, types a non-number length scale and
            // a start offset of -3, then confirms with Done.
            run("modconfig zylob", "click Adaptive Trail", "click Adaptive trail: On", "click Texture colour: On",
                    "click Particle: zylob:low_light_trail", "click zylob:ender_rift_trail",
                    "click Length scale", "key ctrl+a", "type \"Length scale\" abc", "click Start forward", "key ctrl+a",
                    "type \"Start forward\" -3", "type Texture zylob:textures/effect/default.png", "click Done");
            assertFalse(lobConfig.ADAPTIVE_TRAIL_ENABLED.get());
            assertFalse(lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.get());
            assertEquals("zylob:ender_rift_trail", lobConfig.ADAPTIVE_TRAIL_PARTICLE.get());
            // The bad length scale falls back to 1.0 and -3 is stored as -2.0, so bad numbers are
            // replaced or held to a bound before saving.
            assertEquals(1.0, lobConfig.DEFAULT_TRAIL_LENGTH_SCALE.get());
            assertEquals(-2.0, lobConfig.ADAPTIVE_TRAIL_START_FORWARD.get());
            assertEquals("zylob:textures/effect/default.png", lobConfig.ADAPTIVE_TRAIL_TEXTURE.get());
        } finally {
            lobConfig.ADAPTIVE_TRAIL_ENABLED.set(true);
            lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.set(true);
            lobConfig.ADAPTIVE_TRAIL_PARTICLE.set("zylob:low_light_trail");
            lobConfig.DEFAULT_TRAIL_LENGTH_SCALE.set(0.8);
            lobConfig.ADAPTIVE_TRAIL_START_FORWARD.set(0.2);
            lobConfig.ADAPTIVE_TRAIL_TEXTURE.set("");
            lobConfig.saveConfig();
        }
    }

    @Test
    void draftParsesItsFieldsAndCountsEveryAction() {
        TestGame.boot();
        // Fills a draft's fields directly, without a screen, to check how its text becomes a rule.
        WeaponTrailDraft draft = new WeaponTrailDraft();
        draft.weaponText = "  ";
        draft.staticCountText = "abc";
        draft.staticParticlesText = "a, ,b,a";
        draft.conditions.add(new NbtCondition(" ", NbtMatchMode.CONTAINS, ""));
        // Blank weapon text gives no weapon id, colour fields left unset give no colour, and the
        // count text abc parses to 0.
        assertNull(draft.weaponId());
        assertNull(draft.parseColor());
        assertEquals(0, draft.parseStaticCount());
        // Particle text is split at commas, with blank pieces dropped and duplicates merged, so
        // "a, ,b,a" gives a and b. The condition with a blank path is left out of the rule.
        assertEquals(Set.of("a", "b"), draft.toRule().staticParticles());
        assertTrue(draft.toRule().conditions().isEmpty());

        draft.staticParticlesText = "";
        // With only blank or unparseable fields the draft is not meaningful, and a texture path
        // alone makes it so.
        assertFalse(draft.isMeaningful());
        draft.enderRiftTrailText = "zylob:textures/effect/star.png";
        assertTrue(draft.isMeaningful());
        draft.greenText = "300";
        draft.blueText = "x";
        // Once one channel is set the colour parses: unset red gives 0, 300 is clamped to 255 and
        // x gives 0. parseInt clamps 5000 to the upper bound 1024 rather than returning 7.
        assertArrayEquals(new int[]{0, 255, 0}, draft.parseColor());
        assertEquals(1024, WeaponTrailDraft.parseInt("5000", 0, 1024, 7));
    }

    @Test
    void rulesRoundTripThroughTheConfigAndABrokenEntryIsSkipped() {
        TestGame.boot();
        try {
            // A rule with every field set must come back from the config with identical NBT text.
            WeaponTrailRule full = new WeaponTrailRule("zylob:s_iron_sword", List.of(new NbtCondition("Tags[*]", NbtMatchMode.EQUALS, "x")),
                    "zylob:acg_trail", Set.of("zylob:swing_trail"), new int[]{1, 2, 3}, Set.of("minecraft:flame"), 9, "zylob:t.png");
            // A rule whose fields are null reads back with weapon and texture still null, not as
            // empty strings.
            WeaponTrailRule bare = new WeaponTrailRule(null, List.of(), "zylob:swing_trail", null, null, null, 0, null);
            lobConfig.setTrailRules(List.of(full, bare));
            List<WeaponTrailRule> read = lobConfig.getTrailRules();
            assertEquals(full.toNbt().toString(), read.get(0).toNbt().toString());
            assertNull(read.get(1).weapon());
            assertNull(read.get(1).enderRiftTrail());

            // Replaces the first stored entry with text that is not valid NBT; reading skips it
            // and keeps the second rule.
            lobConfig.TRAIL_RULES.set(List.of("{broken", lobConfig.TRAIL_RULES.get().get(1)));
            assertEquals(List.of("zylob:swing_trail"), lobConfig.getTrailRules().stream().map(WeaponTrailRule::trailType).toList());
        } finally {
            lobConfig.setTrailRules(List.of());
        }
    }
}
