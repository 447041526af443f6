/*
 * Checks how a player's trail settings travel and persist: the trail type and overlay set, the
 * per-item weapon configs, and the weapon trail rules, each sent from a client on its own channel.
 * The server is expected to keep a sanitised copy and pass it to other clients, including players
 * who join later. It must keep that copy through death, respawn, a dimension change and a restart,
 * and drop every cached entry when the player leaves. cap reads a capability or fails, and sendAs
 * sends packets with a named client current.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.capability.api.ITrailData;
import com.DravoDor.zylob.capability.api.ITrailRuleData;
import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.common.PlayerTick;
import com.DravoDor.zylob.network.TrailPacket;
import com.DravoDor.zylob.network.TrailRulePacket;
import com.DravoDor.zylob.network.TrailTexturePacket;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.sever.ServerConfigStorage;
import com.DravoDor.zylob.util.NbtCondition;
import com.DravoDor.zylob.util.NbtMatchMode;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.main.WorldCommands;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PlayerDataTest {
    private static <T> T cap(Player player, Capability<T> cap) {
        // orElseThrow makes a missing capability fail the test with NoSuchElementException instead
        // of yielding null.
        return player.getCapability(cap).resolve().orElseThrow();
    }

    private static void sendAs(String player, Runnable send) {
        WorldCommands.client(player).runAsCurrent(send);
    }

    /**
     * Each rule built here has one NUMBER_LE condition comparing Damage against 3, the acg_trail
     * overlay, colour 10/20/30, no static particles, a count of 0 and a null last value.
     */
    private static WeaponTrailRule rule(String weapon, String trail) {
        return new WeaponTrailRule(weapon, List.of(new NbtCondition("Damage", NbtMatchMode.NUMBER_LE, "3")), trail,
                new LinkedHashSet<>(List.of("zylob:acg_trail")), new int[]{10, 20, 30}, Set.of(), 0, null);
    }

    @Test
    void packetsFromOneClientReachTheServerAndEveryOtherPlayer() {
        TestGame.world();
        TestGame.run("join SyncA", "join SyncB");
        HashMap<String, WeaponConfig> configs = new HashMap<>();
        // Two items with different data let the check confirm both keys and a value deep inside
        // one entry, the count 7 for iron_sword.
        configs.put("zylob:s_iron_sword", new WeaponConfig(new int[]{255, 0, 0}, new float[]{0, 0, -0.2f}, new float[]{0, 0, -1}, "", "zylob:swing_trail", Set.of("zylob:acg_trail"), "", Set.of(), 0));
        configs.put("minecraft:iron_sword", new WeaponConfig(new int[]{0, 0, 255}, new float[3], new float[3], "", "", Set.of(), "", Set.of("zylob:flame"), 7));
        sendAs("SyncA", () -> {
            zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailPacket("SyncA", 4, Set.of(2, 5)));
            zylob.ITEM_SKIN_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailTexturePacket("SyncA", configs));
            // The second rule has a null weapon, and the check below expects both rules back in
            // sending order.
            zylob.TRAIL_RULE_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailRulePacket("SyncA",
                    List.of(rule("zylob:example_nbt_sword", "zylob:low_light_trail"), rule(null, "zylob:swing_trail"))));
        });

        // Both the server's player and SyncB's copy of SyncA must hold the data, so the server
        // both stores and forwards what SyncA sent.
        for (Player copy : List.of(WorldCommands.serverPlayer("SyncA"), WorldCommands.client("SyncB").findPlayer("SyncA"))) {
            ITrailData data = cap(copy, zylob.TRAIL_DATA);
            assertEquals(4, data.getTrailTypeID());
            assertEquals(Set.of(2, 5), data.getOverlayTrail());
            ITrailTextureData texture = cap(copy, zylob.TRAIL_TEXTURE_DATA);
            assertEquals(configs.keySet(), texture.getTextureData().keySet());
            assertEquals(7, texture.getTextureData().get("minecraft:iron_sword").staticParticleTrailCount());
            ITrailRuleData rules = cap(copy, zylob.TRAIL_RULE_DATA);
            assertEquals(List.of("zylob:low_light_trail", "zylob:swing_trail"), rules.getRules().stream().map(WeaponTrailRule::trailType).toList());
        }
    }

    @Test
    void serverSanitisesRulesOverTheLimits() {
        TestGame.world();
        TestGame.run("join Limits");
        List<WeaponTrailRule> rules = new ArrayList<>();
        // Every field here breaks a limit: a weapon that is not a valid id, a blank condition
        // path, an unknown trail, an unknown overlay, colour parts outside 0..255, and a count of
        // 5000.
        rules.add(new WeaponTrailRule("Not An Id", List.of(new NbtCondition(" ", NbtMatchMode.EXISTS, "")), "zylob:nope",
                new LinkedHashSet<>(List.of("zylob:acg_trail", "nope:nothing")), new int[]{300, -4, 12}, Set.of("zylob:flame"), 5000, "x"));
        // Adds 64 valid rules after the bad one, 65 in all.
        for (int i = 0; i < 64; i++) rules.add(rule("zylob:s_iron_sword", "zylob:acg_trail"));
        sendAs("Limits", () -> zylob.TRAIL_RULE_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailRulePacket("Limits", rules)));

        List<WeaponTrailRule> kept = cap(WorldCommands.serverPlayer("Limits"), zylob.TRAIL_RULE_DATA).getRules();
        // Of 65 rules, 64 remain and the first is still the sanitised bad one, so the excess is
        // cut from the end.
        assertEquals(64, kept.size());
        WeaponTrailRule first = kept.get(0);
        // The invalid weapon and trail become null and the blank condition is dropped, rather than
        // the whole rule being rejected.
        assertNull(first.weapon());
        assertTrue(first.conditions().isEmpty());
        assertNull(first.trailType());
        assertEquals(Set.of("zylob:acg_trail"), first.overlays());
        // Each colour part is clamped: 300 to 255, -4 to 0, and 12 kept; the count of 5000 is
        // capped at 1024.
        assertEquals(List.of(255, 0, 12), List.of(first.color()[0], first.color()[1], first.color()[2]));
        assertEquals(1024, first.staticParticleCount());
    }

    @Test
    void dataIsKeptThroughDeathRespawnDimensionChangeAndARestart() {
        TestGame.world();
        TestGame.run("join Keeper");
        sendAs("Keeper", () -> {
            zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailPacket("Keeper", 5, Set.of(3)));
            zylob.TRAIL_RULE_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailRulePacket("Keeper", List.of(rule(null, "zylob:acg_trail"))));
        });
        // The data must survive each step in turn: death, respawn, a dimension change, then a full
        // restart, with three ticks after the dimension change and after the restart.
        TestGame.run("die Keeper", "respawn Keeper", "dimension Keeper the_nether", "tick 3", "restart", "tick 3");

        Player keeper = WorldCommands.serverPlayer("Keeper");
        assertEquals(5, cap(keeper, zylob.TRAIL_DATA).getTrailTypeID());
        assertEquals(Set.of(3), cap(keeper, zylob.TRAIL_DATA).getOverlayTrail());
        assertEquals(1, cap(keeper, zylob.TRAIL_RULE_DATA).getRules().size());
        // The client's own copy of the player must also get the type back after the restart, not
        // just the server.
        assertEquals(5, cap(WorldCommands.client("Keeper").f_91074_, zylob.TRAIL_DATA).getTrailTypeID());
        for (Player copy : List.of(keeper, WorldCommands.client("Keeper").f_91074_)) {
            // This test never sends texture data, yet debug_trail_sword's config is expected on
            // both copies.
            assertTrue(cap(copy, zylob.TRAIL_TEXTURE_DATA).getTextureData().containsKey("zylob:debug_trail_sword"));
        }
    }

    @Test
    void aLaterPlayerReceivesEarlierDataAndALeaverIsForgotten() {
        TestGame.world();
        TestGame.run("join Early");
        sendAs("Early", () -> zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailPacket("Early", 2, Set.of(4))));
        TestGame.run("join Late");
        // Early sent its data before Late joined, so Late can only have it from what the server
        // passes on at join.
        assertEquals(2, cap(WorldCommands.client("Late").findPlayer("Early"), zylob.TRAIL_DATA).getTrailTypeID());

        // ServerConfigStorage is keyed by this string from the server player, while the two caches
        // below are keyed by player name.
        String earlyId = WorldCommands.serverPlayer("Early").m_20149_();
        assertTrue(ServerConfigStorage.getAllConfigs().containsKey(earlyId));
        TestGame.run("leave Early");
        // Leaving must clear all three stores for Early, while Late's cache entry stays.
        assertFalse(ServerConfigStorage.getAllConfigs().containsKey(earlyId));
        assertFalse(PlayerTick.PLAYER_CONFIG_CACHE.containsKey("Early"));
        assertTrue(PlayerTick.PLAYER_CONFIG_CACHE.containsKey("Late"));
        assertFalse(CapHandle.TRAIL_DATA_PACKET_CACHE.containsKey("Early"));
    }
}
