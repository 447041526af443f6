/*
 * Runs one post-processing shader pass that samples the input target's "DiffuseSampler" texture
 * and draws it into the output target, with the viewport sized to the output target. It sets the
 * projection from orthographic(outTarget) and passes both target sizes as uniforms. An optional
 * consumer can adjust the effect before it is applied. The effect field, orthographic and
 * pushVertex come from PostPassBase.
 */
package com.DravoDor.zylob.client.shaderpasses;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.server.packs.resources.ResourceManager;

public class DownSampling extends PostPassBase {

    public DownSampling(String resourceLocation, ResourceManager resmgr) throws IOException {
        super(resourceLocation, resmgr);
    }

    @Override
    public void process(RenderTarget inTarget, RenderTarget outTarget, Consumer<EffectInstance> uniformConsumer) {
        inTarget.m_83970_();
        // The viewport takes the output's f_83915_ and f_83916_ as width and height, so the draw
        // fills the whole output whatever the input size; a 1920x1080 input drawn into a 960x540
        // output gets a 960x540 viewport.
        RenderSystem.viewport(0, 0, outTarget.f_83915_, outTarget.f_83916_);
        effect.m_108954_("DiffuseSampler", inTarget::m_83975_);
        effect.m_108960_("ProjMat").m_5679_(orthographic(outTarget));
        // Both OutSize and InSize are sent, so the shader receives the dimensions of both targets.
        effect.m_108960_("OutSize").m_7971_(outTarget.f_83915_, outTarget.f_83916_);
        effect.m_108960_("InSize").m_7971_(inTarget.f_83915_, inTarget.f_83916_);
        // The consumer runs after the built-in uniforms, so it can overwrite them, and before
        // m_108966_, so its values are set before pushVertex draws; a null consumer is skipped.
        if (uniformConsumer != null) {
            uniformConsumer.accept(effect);
        }
        effect.m_108966_();
        pushVertex(inTarget, outTarget);
        effect.m_108965_();

        // After the draw, m_83970_ is called on outTarget, matching the earlier call on inTarget.
        outTarget.m_83970_();
        inTarget.m_83963_();
    }
}
