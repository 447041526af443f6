package com.DravoDor.zylob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.DravoDor.zylob.client.render.custom.EnderRiftTrailRenderType;
import com.DravoDor.zylob.client.render.custom.LowLightParticleRenderType;
import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.client.render.targets.ScaledTarget;
import com.DravoDor.zylob.registered.ModPostPasses;
import com.DravoDor.zylob.shader.ShaderHelper;
import com.DravoDor.zylob.shader.SimpleShaderRegistry;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.main.Main;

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
        TestGame.boot();
        assertEquals(List.of(), passes("frame"));
        String texture = " zylob:textures/effect/default.png";
        passes("render-particle " + LowLightParticleRenderType.class.getName() + " zylob:low_light_trail" + texture);
        passes("render-particle " + EnderRiftTrailRenderType.class.getName() + " zylob:subtle_starry_trail" + texture + texture);
        List<String> expected = new ArrayList<>(List.of("ender_rift_composite", "blit"));
        expected.addAll(Collections.nCopies(5, "down_sampling"));
        expected.addAll(Collections.nCopies(4, "up_sampling"));
        expected.addAll(List.of("low_light_unity_composite", "blit"));
        assertEquals(expected, passes("frame"));
        assertTrue(PostEffectPipelines.PostEffectQueue.isEmpty() && !PostEffectPipelines.isActive());
        assertEquals(expected, passes("frame"));
    }

    @Test
    void scaledTargetKeepsItsScaleOnResize() {
        TestGame.boot();
        ScaledTarget target = new ScaledTarget(0.5F, 0.25F, 100, 100, false, false);
        assertEquals(List.of(50, 25), List.of(target.f_83915_, target.f_83916_));
        target.m_83941_(40, 2, false);
        assertEquals(List.of(20, 1), List.of(target.f_83915_, target.f_83916_));
    }

    /** Runs a launcher command; the post passes it printed, by program name. */
    private static List<String> passes(String command) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Main.run(command, new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8).lines().map(String::trim).filter(line -> line.startsWith("pass zylob:"))
                .map(line -> line.substring("pass zylob:".length(), line.indexOf(' ', 5))).toList();
    }
}
