/*
 * Drives a test game through TestGame command strings and checks which trail particles a client
 * records when a player or mob attacks, and how each trail is drawn. The made helper drains a
 * client's record of created particles and reduces each key to its particle type. The attack
 * helper drains first, runs the attack, then drains again, so only that swing's particles count.
 * weaponConfig puts a one-item WeaponConfig on the client player's texture-data capability. Tests
 * change shared lobConfig values and reset them in finally blocks, because those values outlive
 * each test.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.network.TrailPacket;
import com.DravoDor.zylob.util.WeaponConfig;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.WorldCommands;
import net.minecraft.client.particle.Particle;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class AttackTrailTest {
    /** The particle types the player's own client made since the last call. */
    private static Set<String> made(String player) {
        // A TreeSet collapses the many particles of one trail into one entry per type, so a result
        // compares equal to Set.of whatever the order.
        Set<String> types = new java.util.TreeSet<>();
        // Each key must hold a space: the type is the text before the first one, and a key without
        // one would make indexOf return -1 and substring throw.
        WorldCommands.client(player).f_91061_.takeCreated().keySet().forEach(key -> types.add(key.substring(0, key.indexOf(' '))));
        return types;
    }

    private static Set<String> attack(String player) {
        // Discarding what was made before the attack keeps particles from joining or from an
        // earlier swing out of the result.
        made(player);
        TestGame.run("attack " + player, "tick 3");
        return made(player);
    }

    /** The weapon config the player's client holds, as its resource packs would give it. */
    private static void weaponConfig(String player, String item, WeaponConfig config) {
        // The map holds only the given item, and ifPresent does nothing when the client player
        // lacks the capability, so such a case only shows up later as a failed assertion.
        HashMap<String, WeaponConfig> configs = new HashMap<>();
        configs.put(item, config);
        WorldCommands.client(player).f_91074_.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(cap -> cap.setTextureData(configs));
    }

    @Test
    void trailComesFromTheWeaponJsonElseThePlayerElseTheGlobalType() {
        TestGame.world();
        TestGame.run("join Fighter", "hold Fighter minecraft:iron_sword", "spawn zombie Walker", "hold Walker minecraft:iron_sword");
        try {
            // With no player or weapon data, the global TRAIL_TYPE of 3 decides, and acg_trail is
            // expected from it.
            assertEquals(Set.of("zylob:acg_trail"), attack("Fighter"));
            // Type 1 with overlay 5 is sent from Fighter's client, and the next check expects Epic
            // Fight's swing_trail plus the ender rift overlay, so player data outranks the global
            // type.
            WorldCommands.client("Fighter").runAsCurrent(() -> zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailPacket("Fighter", 1, Set.of(5))));
            assertEquals(Set.of("epicfight:swing_trail", "zylob:ender_rift_trail"), attack("Fighter"));
            // Zero colour and positions and empty strings leave only the trail type and overlay
            // set meaningful, and the next check expects them to replace the player's choice, so
            // the weapon config outranks the player.
            weaponConfig("Fighter", "minecraft:iron_sword", new WeaponConfig(new int[3], new float[3], new float[3], "", "zylob:swing_trail", Set.of("zylob:ender_rift_trail"), "", Set.of(), 0));
            assertEquals(Set.of("zylob:swing_trail", "zylob:ender_rift_trail"), attack("Fighter"));

            // Walker was spawned as a zombie, so its attack is observed through Dev's client;
            // draining Dev first keeps earlier particles out of the check.
            made("Dev");
            // The zombie has no player data, so the global type applies, and type 6 is expected to
            // give static_particle_trail.
            lobConfig.TRAIL_TYPE.set(6);
            TestGame.run("attack Walker", "tick 3");
            assertTrue(made("Dev").contains("zylob:static_particle_trail"));
            // The global type stays 6, yet holding debug_trail_sword yields acg_trail, so the
            // item's own setting wins for mobs as well; contains only checks presence, so other
            // particles Dev sees do not matter.
            TestGame.run("hold Walker zylob:debug_trail_sword", "attack Walker", "tick 3");
            assertTrue(made("Dev").contains("zylob:acg_trail"));
        } finally {
            // 3 is the value the config file is written with, so restoring it keeps later tests on
            // the default even when an assertion here failed.
            lobConfig.TRAIL_TYPE.set(3);
        }
    }

    /** The trail the player's client made last, as `particles` prints it. */
    private static String lastTrail(String player) {
        // At least one particle must exist, since an empty list would make get(-1) throw
        // IndexOutOfBoundsException.
        List<Particle> all = WorldCommands.client(player).f_91061_.all();
        return all.get(all.size() - 1).describe();
    }

    @Test
    void aWeaponWithoutAnEpicFightTrailGetsTheAdaptiveTrailOnlyWhileItIsOn() throws Exception {
        TestGame.world();
        // A resource pack that gives s_iron_sword a model and a texture with a red blade
        Path root = TestGame.DIR.resolve("resourcepacks/red_blade");
        Files.createDirectories(root.resolve("assets/zylob/models/item"));
        Files.createDirectories(root.resolve("assets/zylob/textures/item"));
        Files.writeString(root.resolve("pack.mcmeta"), "{\"pack\": {\"pack_format\": 15, \"description\": \"test\"}}");
        Files.writeString(root.resolve("assets/zylob/models/item/s_iron_sword.json"), "{\"parent\": \"item/handheld\", \"textures\": {\"layer0\": \"zylob:item/s_iron_sword\"}}");
        // A new ARGB BufferedImage starts fully transparent, so the blade is only the diagonal
        // drawn below.
        BufferedImage blade = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        // The diagonal runs from (0,15) to (15,0). 0xFFC81E1E is opaque, with red 200 and green
        // and blue 30; as fractions of 255 these give the 0.78/0.12/0.12 checked below.
        for (int i = 0; i < 16; i++) blade.setRGB(i, 15 - i, 0xFFC81E1E);
        ImageIO.write(blade, "png", root.resolve("assets/zylob/textures/item/s_iron_sword.png").toFile());
        TestGame.run("join Adapter", "hold Adapter zylob:s_iron_sword", "pack enable file/red_blade");
        try {
            // s_iron_sword has no Epic Fight trail, so with the adaptive trail on, the attack
            // yields only low_light_trail, coloured from the blade's pixels.
            assertEquals(Set.of("zylob:low_light_trail"), attack("Adapter"));
            assertTrue(lastTrail("Adapter").startsWith("LowLightTrail colour 0.78/0.12/0.12"), lastTrail("Adapter"));
            lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.set(false);
            // With texture colour off, the trail is expected to turn white, 1.00/1.00/1.00, and to
            // use this configured texture.
            lobConfig.ADAPTIVE_TRAIL_TEXTURE.set("zylob:textures/effect/default.png");
            attack("Adapter");
            assertTrue(lastTrail("Adapter").startsWith("LowLightTrail colour 1.00/1.00/1.00")
                    && lastTrail("Adapter").contains("texture zylob:textures/effect/default.png"), lastTrail("Adapter"));
            lobConfig.ADAPTIVE_TRAIL_ENABLED.set(false);
            // Once the adaptive trail is off, such a weapon makes no trail particles at all.
            assertEquals(Set.of(), attack("Adapter"));
        } finally {
            // Restores all three options and drops the pack, so later tests see the defaults and
            // no red blade.
            lobConfig.ADAPTIVE_TRAIL_ENABLED.set(true);
            lobConfig.ADAPTIVE_TRAIL_TEXTURE_COLOR.set(true);
            lobConfig.ADAPTIVE_TRAIL_TEXTURE.set("");
            TestGame.run("pack disable file/red_blade");
        }
    }

    @Test
    void configuredColourBladeAndBrighterReachTheTrail() {
        TestGame.world();
        TestGame.run("join Painter", "hold Painter minecraft:iron_sword");
        // Colour 255/80/40 becomes 1.00/0.31/0.16 in the trail (80/255 ≈ 0.31, 40/255 ≈ 0.16), and
        // the begin and end offsets pass through unchanged, as the next assertion checks.
        weaponConfig("Painter", "minecraft:iron_sword", new WeaponConfig(new int[]{255, 80, 40}, new float[]{0, 0.1f, -0.3f}, new float[]{0, -0.1f, -1.3f},
                "zylob:textures/effect/default.png", "", Set.of(), "", Set.of(), 0));
        attack("Painter");
        String trail = lastTrail("Painter");
        assertTrue(trail.startsWith("ACGBloomTrail colour 1.00/0.31/0.16") && trail.contains("begin (0.00, 0.10, -0.30) end (0.00, -0.10, -1.30) texture zylob:textures/effect/default.png"), trail);
        try {
            Minecraft painter = WorldCommands.client("Painter");
            String[] frame = new String[1];
            // The one-slot array lets the lambda hand the capture back, and running it as the
            // Painter client makes the frame that client's view.
            painter.runAsCurrent(() -> frame[0] = TestGame.capture("frame"));
            // Without BRIGHTER the frame shows light 15728640; once it is on, the next capture
            // expects 15728880.
            assertTrue(frame[0].contains("light [15728640]"), frame[0]);
            lobConfig.BRIGHTER.set(true);
            attack("Painter");
            painter.runAsCurrent(() -> frame[0] = TestGame.capture("frame"));
            assertTrue(frame[0].contains("light [15728880]"), frame[0]);
        } finally {
            lobConfig.BRIGHTER.set(false);
        }
    }

    @Test
    void staticParticlesShowAroundTheHeldWeaponOutsideAttacks() {
        TestGame.world();
        TestGame.run("join Idler", "hold Idler zylob:debug_trail_sword");
        // The weapon gets static_particle_trail with minecraft:ash and count 2, and the player
        // never attacks.
        weaponConfig("Idler", "zylob:debug_trail_sword", new WeaponConfig(new int[3], new float[]{0, 0, -0.2f}, new float[]{0, 0, -1}, "",
                "zylob:static_particle_trail", Set.of(), "", Set.of("minecraft:ash"), 2));
        made("Idler");
        // Two ticks without an attack are expected to produce ash and nothing else, so the static
        // particles come from holding the weapon, not from swinging it.
        TestGame.run("tick 2");
        assertEquals(Set.of("minecraft:ash"), made("Idler"));
    }
}
