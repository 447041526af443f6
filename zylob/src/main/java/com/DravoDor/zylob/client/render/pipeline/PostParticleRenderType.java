/*
 * Particle render type whose begin step starts its post-effect pipeline, then sets the shader,
 * texture and buffer format. Its end step draws the tessellated quads and then suspends the
 * pipeline. Subclasses supply the shader, the vertex format and the pipeline. Because start
 * registers a pipeline only once per frame, many render types can share one pipeline.
 */
package com.DravoDor.zylob.client.render.pipeline;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/**
 * A particle render type that draws its particles into the buffer of its post-effect pipeline.
 * Render types are equal by name, so every instance of one name shares the engine's queue.
 */
public abstract class PostParticleRenderType implements ParticleRenderType {
    public final ResourceLocation name;
    public final ResourceLocation texture;
    /**
     * A higher value is polled first from the engine's post-particle queue. It stays 0 unless a
     * subclass sets it.
     */
    public int priority;

    public PostParticleRenderType(ResourceLocation name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    protected abstract ShaderInstance getShader();

    public abstract void setupBufferBuilder(BufferBuilder bufferBuilder);

    public abstract PostEffectPipelines.Pipeline getPipeline();

    public void callPipeline() {
        getPipeline().start();
    }

    @Override
    public void m_6505_(BufferBuilder bufferBuilder, TextureManager textureManager) {
        // Starting the pipeline binds its buffer, so the quads drawn at the end step go into that
        // buffer.
        callPipeline();
        RenderSystem.setShader(this::getShader);
        RenderSystem.setShaderTexture(0, texture);
        setupBufferBuilder(bufferBuilder);
    }

    @Override
    public void m_6294_(Tesselator tesselator) {
        // The draw happens while the pipeline buffer is still bound; suspend then rebinds the main
        // target.
        tesselator.m_85914_();
        getPipeline().suspend();
    }

    /**
     * A colour-only target the size of the given one, cleared to transparent.
     */
    public static RenderTarget createTempTarget(RenderTarget like) {
        // Unlike the targets from TargetManager, this target has no depth buffer.
        RenderTarget target = new TextureTarget(like.f_83915_, like.f_83916_, false, Minecraft.f_91002_);
        target.m_83931_(0, 0, 0, 0);
        target.m_83954_(Minecraft.f_91002_);
        return target;
    }

    @Override
    public boolean equals(Object o) {
        // Texture and priority are ignored, so two instances with the same name but different
        // textures count as one type.
        return o instanceof PostParticleRenderType other && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
