/*
 * Checks how NBT conditions and weapon trail rules choose a trail. The two helpers build one
 * condition or a bare rule. The first test calls conditions directly on parsed data. The others
 * run in the shared world started by TestGame: one sets a player's rule capability and the global
 * rule list, and the other holds tagged stacks, attacks and reads back what the client created.
 * The global rule list is cleared in a finally block so it does not carry into other tests.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.registered.ModItems;
import com.DravoDor.zylob.util.NbtCondition;
import com.DravoDor.zylob.util.NbtMatchMode;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.util.WeaponTrailRules;

import java.util.List;
import java.util.Set;

import net.minecraft.client.main.WorldCommands;
import net.minecraft.nbt.TagParser;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class RuleMatchingTest {
    /**
     * Parses the SNBT text into a tag and tests one condition against it, so each assertion below
     * reads as path, mode, value and data.
     */
    private static boolean matches(String path, NbtMatchMode mode, String value, String snbt) throws Exception {
        return new NbtCondition(path, mode, value).matches(TagParser.m_129359_(snbt));
    }

    /**
     * Builds a rule with only a weapon and a trail: no conditions, overlays, colour, particles,
     * count or texture. A null weapon is passed on as given, as in the player's second own rule
     * below.
     */
    private static WeaponTrailRule rule(String weapon, String trail) {
        return new WeaponTrailRule(weapon, List.of(), trail, Set.of(), null, Set.of(), 0, null);
    }

    @Test
    void nbtConditionsTestEveryModeThroughCompoundsAndLists() throws Exception {
        // One compound with a number, a string and a list of two compounds, so paths can both
        // index into the list and pass through it.
        String nbt = "{Damage:7,Name:\"Blade\",Items:[{id:\"a\",n:2},{id:\"b\",n:9}]}";
        assertTrue(matches("Name", NbtMatchMode.EXISTS, "", nbt));
        assertFalse(matches("Missing", NbtMatchMode.EXISTS, "", nbt));
        assertTrue(matches("Name", NbtMatchMode.EQUALS, "Blade", nbt));
        assertFalse(matches("Name", NbtMatchMode.EQUALS, "Blad", nbt));
        assertTrue(matches("Name", NbtMatchMode.CONTAINS, "lad", nbt));
        assertTrue(matches("Damage", NbtMatchMode.NUMBER_GE, "7", nbt));
        // 7 is not at most 6.5, so the value is compared as a number, decimals included, and the
        // check fails.
        assertFalse(matches("Damage", NbtMatchMode.NUMBER_LE, "6.5", nbt));
        // A numeric mode on the string Name fails even with a bound of 0.
        assertFalse(matches("Name", NbtMatchMode.NUMBER_GE, "0", nbt));
        // A numeric segment indexes the list from zero, so 1 picks the entry with id b, while 2 is
        // past the end and does not exist.
        assertTrue(matches("Items.1.id", NbtMatchMode.EQUALS, "b", nbt));
        assertFalse(matches("Items.2.id", NbtMatchMode.EXISTS, "", nbt));
        // A name segment on a list looks into its entries, whose n values are 2 and 9: >= 9 passes
        // through the second entry and >= 10 fails for both.
        assertTrue(matches("Items.n", NbtMatchMode.NUMBER_GE, "9", nbt));
        assertFalse(matches("Items.n", NbtMatchMode.NUMBER_GE, "10", nbt));
    }

    @Test
    void packRulesComeBeforeOwnRulesAndNonPlayersUseTheGlobalRules() {
        TestGame.world();
        TestGame.run("join Ruler");
        ServerPlayer ruler = WorldCommands.serverPlayer("Ruler");
        ItemStack sword = new ItemStack(ModItems.S_IRON_SWORD.get());
        ruler.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(data -> {
            data.setRules(List.of(rule("zylob:s_iron_sword", "zylob:swing_trail"), rule(null, "zylob:acg_trail")));
            data.setPackRules(List.of(rule("minecraft:iron_sword", "zylob:low_light_trail")));
        });
        // The pack rule names a different item, so the player's own first rule, which names the
        // held sword, is the one resolved.
        assertEquals("zylob:swing_trail", WeaponTrailRules.resolve(ruler, sword).trailType());
        // Once a pack rule names the same sword, it is chosen over the player's own rule.
        ruler.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(data -> data.setPackRules(List.of(rule("zylob:s_iron_sword", "zylob:low_light_trail"))));
        assertEquals("zylob:low_light_trail", WeaponTrailRules.resolve(ruler, sword).trailType());

        LivingEntity zombie = new Zombie(ruler.m_9236_(), "RuleZombie");
        // The zombie is not a player, and with no global rule set yet no rule is found.
        assertNull(WeaponTrailRules.resolve(zombie, sword));
        lobConfig.setTrailRules(List.of(rule("zylob:s_iron_sword", "zylob:ender_rift_trail")));
        try {
            assertEquals("zylob:ender_rift_trail", WeaponTrailRules.resolve(zombie, sword).trailType());
        } finally {
            lobConfig.setTrailRules(List.of());
        }
    }

    @Test
    void theBuiltinNbtRuleChangesTheTrailOnlyWhenTheStackMatches() {
        TestGame.world();
        TestGame.run("join Tagger", "tick 10", "hold Tagger zylob:example_nbt_sword {zylob_trail:\"ender\"}");
        // Takes what the client has created so far, so the next read sees only what the following
        // attack makes.
        WorldCommands.client("Tagger").f_91061_.takeCreated();
        TestGame.run("attack Tagger", "tick 2", "hold Tagger zylob:example_nbt_sword {zylob_trail:\"plain\"}");
        // The attack ran while the ender-tagged stack was held, so an ender rift trail key appears
        // even though the plain tag is held by the time of the read.
        assertTrue(WorldCommands.client("Tagger").f_91061_.takeCreated().keySet().stream().anyMatch(key -> key.startsWith("zylob:ender_rift_trail")));
        TestGame.run("attack Tagger", "tick 2");
        // This attack is made with the plain tag, so no ender rift trail is created.
        assertFalse(WorldCommands.client("Tagger").f_91061_.takeCreated().keySet().stream().anyMatch(key -> key.startsWith("zylob:ender_rift_trail")));
    }
}
