/*
 * Draws particles in the particle vertex format into an offscreen target, then composites that
 * target over the main screen together with a star texture. Every instance shares one static
 * Pipeline, and each constructor call replaces that pipeline's star texture, so the last instance
 * built decides which texture is used. The pipeline's start binds the offscreen target for drawing
 * and queues the pipeline with PostEffectPipelines, suspend rebinds the source target, and
 * PostEffectHandler runs the starry composite.
 */
package com.DravoDor.zylob.client.shader.render.custom;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.client.render.pipeline.PostParticleRenderType;
import com.DravoDor.zylob.client.render.targets.TargetManager;
import com.DravoDor.zylob.registered.ModPostPasses;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class EnderRiftTrailRenderType extends PostParticleRenderType{
    private static final Pipeline ppl = new Pipeline(ResourceLocation.fromNamespaceAndPath("zylob", "starry_trail"), 1600);
    public EnderRiftTrailRenderType(ResourceLocation name, ResourceLocation location, ResourceLocation starTexture) {
        super(name, location);
        this.priority = 1600;
        // Writes to the shared static pipeline, so this overrides the star texture set by any
        // earlier instance.
        EnderRiftTrailRenderType.ppl.starTexture = starTexture;
    }

    @Override
    protected ShaderInstance getShader() {
        return GameRenderer.particleShader;
    }

    @Override
    public BufferBuilder setupBufferBuilder(Tesselator tesselator) {
        return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return ppl;
    }

    public static EnderRiftTrailRenderType createSubtle(ResourceLocation name, ResourceLocation location, ResourceLocation starTexture) {
        return new EnderRiftTrailRenderType(name, location, starTexture);
    }
    public static class Pipeline extends PostEffectPipelines.Pipeline {
        private static final ResourceLocation tmpTarget = ResourceLocation.fromNamespaceAndPath("zylob", "starry_trail_tmp");
        private float currentTime = 0.0f;
        public ResourceLocation starTexture;

        public Pipeline(ResourceLocation name, int priority) {
            super(name);
            this.priority = priority;
        }

        @Override
        public void start() {
            // After the first successful start, later calls only rebind the buffer for drawing, so
            // the pipeline is not queued again while started is true.
            if (started) {
                if (PostEffectPipelines.isActive())
                    bufferTarget.bindWrite(false);
                return;
            }
            // The target is looked up and cleared only on the first call and kept for later ones.
            if (bufferTarget == null) {
                bufferTarget = TargetManager.getTarget(name);
                bufferTarget.clear(Minecraft.ON_OSX);
            }
            var main = PostEffectPipelines.getSource();
            // When post effects are inactive, started stays false and the next call tries again;
            // the depth copy gives the buffer the scene's depth values before particles are drawn
            // into it.
            if (PostEffectPipelines.isActive()) {
                bufferTarget.copyDepthFrom(main);
                PostEffectPipelines.PostEffectQueue.add(this);
                bufferTarget.bindWrite(false);
                started = true;
            }
        }

        @Override
        public void suspend() {
            // Both branches end with the source target bound for writing; the buffer target is
            // unbound only when post effects are active.
            if (PostEffectPipelines.isActive()) {
                bufferTarget.unbindWrite();
                bufferTarget.unbindRead();
                PostEffectPipelines.getSource().bindWrite(false);
            } else
                PostEffectPipelines.getSource().bindWrite(false);
        }

        void handleStarryEffect(RenderTarget src) {
            // Without a star texture nothing is composited and the time counter does not advance.
            if (starTexture == null) return;
            var tmp = TargetManager.getTarget(tmpTarget);
            var main = Minecraft.getInstance().getMainRenderTarget();
            // Time grows by 0.05 per call, so after 20 calls it reaches 1.0; it belongs to the
            // pipeline and is not reset here.
            currentTime += 0.05F;
            int starTextureId = Minecraft.getInstance().getTextureManager().getTexture(starTexture).getId();
            // The composite reads main and the trail buffer and writes into tmp, which is then
            // copied back, so main is never read and written in one pass; tmp is released only
            // after the copy.
            ModPostPasses.ender_rift_composite.process(main, src, tmp, starTextureId, currentTime, 0.5f, 1.2f, 0.2f, 1);
            ModPostPasses.blit.process(tmp, main);
            TargetManager.ReleaseTarget(tmpTarget);
        }

        @Override
        public void PostEffectHandler() {
            handleStarryEffect(bufferTarget);
        }
    }
}
