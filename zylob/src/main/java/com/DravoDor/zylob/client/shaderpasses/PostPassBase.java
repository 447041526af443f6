/*
 * Draws one shader program over a quad that fills the output target, reading inTarget as
 * DiffuseSampler. process sizes the viewport and projection to outTarget, sets the shared
 * uniforms, runs an optional consumer for a subclass's own samplers or uniforms, then draws
 * through pushVertex. The two-argument form passes null, so only the shared uniforms are set.
 */
package com.DravoDor.zylob.client.shaderpasses;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.Consumer;

import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.server.packs.resources.ResourceManager;

import org.joml.Matrix4f;

/**
 * One post pass: a program (shaders/program/<name>.json) drawn as a quad over the whole output
 * target. As it stands it copies inTarget into outTarget (the blit pass).
 */
public class PostPassBase {
    /**
     * Built once in the constructor and reused by every process call.
     */
    protected EffectInstance effect;

    public PostPassBase(String resourceLocation, ResourceManager resmgr) throws IOException {
        effect = new EffectInstance(resmgr, resourceLocation);
    }

    /**
     * Projection that maps the target's pixels onto the screen.
     */
    public static Matrix4f orthographic(RenderTarget target) {
        // Near and far are 0.1 and 1000, so the z of 500 used in pushVertex falls inside the depth
        // range.
        return new Matrix4f().setOrtho(0.0F, target.f_83915_, 0.0F, target.f_83916_, 0.1F, 1000.0F);
    }

    /**
     * Draws a quad over the whole of outTarget with the program applied.
     */
    protected void pushVertex(RenderTarget inTarget, RenderTarget outTarget) {
        outTarget.m_83947_(false);
        BufferBuilder bufferBuilder = Tesselator.m_85913_().m_85915_();
        // Each vertex gives only a position. The four corners run (0,0), (w,0), (w,h), (0,h), so
        // an 800 by 600 target gets corners up to (800,600).
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        bufferBuilder.m_5483_(0.0D, 0.0D, 500.0D).m_5752_();
        bufferBuilder.m_5483_(outTarget.f_83915_, 0.0D, 500.0D).m_5752_();
        bufferBuilder.m_5483_(outTarget.f_83915_, outTarget.f_83916_, 500.0D).m_5752_();
        bufferBuilder.m_5483_(0.0D, outTarget.f_83916_, 500.0D).m_5752_();
        BufferUploader.m_231209_(bufferBuilder.m_231175_());
    }

    public void process(RenderTarget inTarget, RenderTarget outTarget, Consumer<EffectInstance> uniformConsumer) {
        inTarget.m_83970_();
        // The viewport follows outTarget, so a smaller or larger output is filled completely
        // whatever inTarget's size is.
        RenderSystem.viewport(0, 0, outTarget.f_83915_, outTarget.f_83916_);
        effect.m_108954_("DiffuseSampler", inTarget::m_83975_);
        effect.m_108960_("ProjMat").m_5679_(orthographic(outTarget));
        effect.m_108960_("OutSize").m_7971_(outTarget.f_83915_, outTarget.f_83916_);
        // The consumer runs after the shared uniforms, so it can add samplers or overwrite those
        // values before the program is applied.
        if (uniformConsumer != null) {
            uniformConsumer.accept(effect);
        }
        effect.m_108966_();
        pushVertex(inTarget, outTarget);
        effect.m_108965_();

        outTarget.m_83970_();
        inTarget.m_83963_();
    }

    public void process(RenderTarget inTarget, RenderTarget outTarget) {
        process(inTarget, outTarget, null);
    }
}
