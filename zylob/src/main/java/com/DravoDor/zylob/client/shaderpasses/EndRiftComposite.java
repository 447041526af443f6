/*
 * Runs the end rift composite pass, which samples an input target, a mask target and a star
 * texture given by raw ID, and draws into the output target. It has no uniform callback; the
 * caller passes each parameter directly and each one goes into a named uniform. The projection is
 * the shared PostEffectPipelines.shaderOrthoMatrix, not one built from outTarget. Setup, binding,
 * draw and the closing calls on both targets follow the same order as DownSampling.
 */
package com.DravoDor.zylob.client.shaderpasses;

import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public class EndRiftComposite extends PostPassBase {
    public EndRiftComposite(String resourceLocation, ResourceManager resmgr) throws IOException {
        super(resourceLocation, resmgr);
    }

    public void process(RenderTarget inTarget, RenderTarget mask, RenderTarget outTarget, 
                       int starTextureId, float time, float intensity, 
                       float starScale, float opacity, int layers) {
        inTarget.m_83970_();
        RenderSystem.viewport(0, 0, outTarget.f_83915_, outTarget.f_83916_);
        
        effect.m_108954_("DiffuseSampler", inTarget::m_83975_);
        effect.m_108954_("Mask", mask::m_83975_);
        // The star texture is given as a plain int through a lambda, so whatever ID the caller
        // passes is bound without any check.
        effect.m_108954_("StarTexture", () -> starTextureId);
        
        // The matrix is read from a static field rather than computed from outTarget, so unlike
        // OutSize it does not follow this call's output dimensions.
        effect.m_108960_("ProjMat").m_5679_(PostEffectPipelines.shaderOrthoMatrix);
        effect.m_108960_("OutSize").m_7971_(outTarget.f_83915_, outTarget.f_83916_);
        effect.m_108960_("Time").m_5985_(time);
        effect.m_108960_("Intensity").m_5985_(intensity);
        effect.m_108960_("StarScale").m_5985_(starScale);
        effect.m_108960_("Opacity").m_5985_(opacity);
        // Layers is the only integer uniform and is set through m_142617_; the other parameters
        // are floats set through m_5985_.
        effect.m_108960_("Layers").m_142617_(layers);

        effect.m_108966_();
        pushVertex(inTarget, outTarget);
        effect.m_108965_();

        outTarget.m_83970_();
        inTarget.m_83963_();
    }
}
