/*
 * Checks the mod's post-processing in the test game. Its post passes and shader must load at boot
 * with no shader pack active, and a frame must run the passes queued for trail overlays in order
 * and then empty the queue. A ScaledTarget must also keep its scale when resized. The passes
 * helper renders one frame on a client and pulls the zylob pass names out of the capture.
 */
package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.client.render.targets.ScaledTarget;
import com.DravoDor.zylob.network.TrailPacket;
import com.DravoDor.zylob.registered.ModPostPasses;
import com.DravoDor.zylob.shader.ShaderHelper;
import com.DravoDor.zylob.shader.SimpleShaderRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.WorldCommands;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PostEffectPipelineTest {
    @Test
    void postPassesAndShaderAreRegisteredAndNoShaderPackIsInUse() {
        TestGame.boot();
        // Registered in order; a pass that fails to load stops the start, so the last one stands for all.
        assertNotNull(ModPostPasses.ender_rift_composite);
        assertNotNull(SimpleShaderRegistry.simpleShader);
        assertFalse(ShaderHelper.isShaderPackInUse());
    }

    @Test
    void aFrameRunsEachQueuedPipelineOnceInPriorityOrderThenResets() {
        TestGame.world();
        TestGame.run("join Glow", "hold Glow minecraft:iron_sword");
        Minecraft glow = WorldCommands.client("Glow");
        // Before any trail exists, a frame runs none of the mod's passes.
        assertEquals(List.of(), passes(glow));
        // Low-light and ender-rift overlays on Epic Fight's trail: each draws through its own pipeline
        glow.runAsCurrent(() -> zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.SERVER.noArg(), new TrailPacket("Glow", 1, Set.of(4, 5))));
        TestGame.run("attack Glow", "tick 3");
        // The ender rift pipeline comes first, then the low-light one, with five down-sampling and
        // four up-sampling passes between the two composites, 13 passes in all.
        List<String> expected = new ArrayList<>(List.of("ender_rift_composite", "blit"));
        expected.addAll(Collections.nCopies(5, "down_sampling"));
        expected.addAll(Collections.nCopies(4, "up_sampling"));
        expected.addAll(List.of("low_light_unity_composite", "blit"));
        assertEquals(expected, passes(glow));
        // After the frame the queue is empty and no pipeline is active, yet the next frame runs
        // the same 13 passes, so nothing carries over between frames and nothing runs twice.
        assertTrue(PostEffectPipelines.PostEffectQueue.isEmpty() && !PostEffectPipelines.isActive());
        assertEquals(expected, passes(glow));
    }

    @Test
    void scaledTargetKeepsItsScaleOnResize() {
        TestGame.boot();
        ScaledTarget target = new ScaledTarget(0.5F, 0.25F, 100, 100, false, false);
        // Each size is its scale times 100: 0.5 gives 50 and 0.25 gives 25.
        assertEquals(List.of(50, 25), List.of(target.f_83915_, target.f_83916_));
        target.m_83941_(40, 2, false);
        // Resized to 40 by 2, the scales give 20 and 0.5, and the test expects 1, not 0, for the
        // second.
        assertEquals(List.of(20, 1), List.of(target.f_83915_, target.f_83916_));
    }

    /** Renders a frame on the client; the post passes it printed, by program name. */
    private static List<String> passes(Minecraft client) {
        String[] frame = new String[1];
        client.runAsCurrent(() -> frame[0] = TestGame.capture("frame"));
        // indexOf(' ', 5) starts past the space after pass, so it finds the space that ends the
        // program name: a line pass zylob:blit followed by a space gives blit; a line with nothing
        // after the name would make substring throw.
        return frame[0].lines().map(String::trim).filter(line -> line.startsWith("pass zylob:"))
                .map(line -> line.substring("pass zylob:".length(), line.indexOf(' ', 5))).toList();
    }
}
