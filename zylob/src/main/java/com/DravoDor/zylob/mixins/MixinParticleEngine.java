/*
 * Adds a second particle pass for post effect render types, using a priority queue shared by two
 * hooks on ParticleEngine.render. At the head, while post effect pipelines are active, each
 * PostParticleRenderType in the particle map is queued with its particle queue. At the tail, the
 * queue is drained in the order given by ParticleEngineHelper.createQueue. For each type, visible
 * particles are drawn into one buffer with its pipeline called per particle, and afterwards the
 * pipeline is suspended. Model view and blend state are restored once every type is done.
 */
package com.DravoDor.zylob.mixins;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.DravoDor.zylob.client.render.pipeline.ParticleEngineHelper;
import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.client.render.pipeline.PostParticleRenderType;

import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.function.Predicate;

import net.minecraft.CrashReport;
import net.minecraft.CrashReportCategory;
import net.minecraft.ReportedException;
import net.minecraft.client.Camera;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureManager;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL13;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@OnlyIn(Dist.CLIENT)
@Mixin(value = ParticleEngine.class, priority = -1500)
public abstract class MixinParticleEngine {
    /**
     * Map of render type to particle queues; the head hook scans its keys to find post render
     * types.
     */
    @Shadow(remap = false)
    @Final
    private Map<ParticleRenderType, Queue<Particle>> particles;

    /**
     * Passed to each render type's begin call when the post pass starts a buffer.
     */
    @Shadow(remap = false)
    @Final
    private TextureManager textureManager;

    /**
     * Filled by the head hook and emptied by poll in the tail hook, so a frame that completes both
     * hooks leaves it empty.
     */
    @Unique
    private final PriorityQueue<ParticleEngineHelper.PostParticles> epicacg$renderQueue = ParticleEngineHelper.createQueue();

    // Prepare the post queue before any particle is rendered
    @Inject(method = "render(Lnet/minecraft/client/renderer/LightTexture;Lnet/minecraft/client/Camera;FLnet/minecraft/client/renderer/culling/Frustum;Ljava/util/function/Predicate;)V", at = @At("HEAD"), remap = false)
    private void onPreRenderLoop(LightTexture lightTexture, Camera camera, float partialTick, Frustum frustum, Predicate<ParticleRenderType> renderTypePredicate, CallbackInfo ci) {
        // Nothing is queued while pipelines are inactive, and the tail hook returns early in the
        // same case.
        if (!PostEffectPipelines.isActive())
            return;
        
        // Cleared first so that items left over from a frame whose tail pass returned early are
        // not carried into this frame.
        epicacg$renderQueue.clear();
        for (ParticleRenderType particleRenderType : particles.keySet()) {
            // Only render types that are PostParticleRenderType instances are queued, and every
            // other entry in the map is ignored by this pass.
            if (particleRenderType instanceof PostParticleRenderType pprt) {
                epicacg$renderQueue.add(new ParticleEngineHelper.PostParticles(pprt, particles.get(pprt)));
            }
        }
    }
    
    // Render the queued post effect particles after the regular particle pass.
    @Inject(method = "render(Lnet/minecraft/client/renderer/LightTexture;Lnet/minecraft/client/Camera;FLnet/minecraft/client/renderer/culling/Frustum;Ljava/util/function/Predicate;)V", at = @At("TAIL"), remap = false)
    private void onPostRender(LightTexture lightTexture, Camera camera, float partialTick, Frustum frustum, Predicate<ParticleRenderType> renderTypePredicate, CallbackInfo ci) {
        // Returning here, before any render state is touched, keeps the state changes below paired
        // with the restores at the end of the method.
        if (!PostEffectPipelines.isActive() || epicacg$renderQueue.isEmpty())
            return;

        RenderSystem.enableDepthTest();
        // Selecting unit 2 and then unit 0 leaves texture unit 0 active when the particles draw.
        RenderSystem.activeTexture(GL13.GL_TEXTURE2);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        Matrix4fStack matrixStack = RenderSystem.getModelViewStack();
        // The push here is matched by the pop and applyModelViewMatrix after the loop, so the
        // stack is back at its entry state when the hook returns.
        matrixStack.pushMatrix();

        while (!epicacg$renderQueue.isEmpty()) {
            // Each poll removes the highest-priority item, so by the end of the loop the queue is
            // empty.
            ParticleEngineHelper.PostParticles queueItem = epicacg$renderQueue.poll();
            PostParticleRenderType particleRenderType = queueItem.rt();
            RenderSystem.setShader(GameRenderer::getParticleShader);
            Tesselator tesselator = Tesselator.getInstance();
            BufferBuilder bufferbuilder = particleRenderType.begin(tesselator, this.textureManager);
            // A null buffer skips the type entirely: none of its particles are drawn, and its
            // pipeline is neither called nor suspended here.
            if (bufferbuilder == null)
                continue;

            for (Particle particle : queueItem.particles()) {
                // With a null frustum every particle is drawn. Otherwise, a particle is skipped
                // when its bounding box at this partial tick is outside the view.
                if (frustum != null && !frustum.isVisible(particle.getRenderBoundingBox(partialTick)))
                    continue;

                try {
                    // The pipeline is called once for each visible particle, right before that
                    // particle writes its vertices.
                    particleRenderType.callPipeline();
                    particle.render(bufferbuilder, camera, partialTick);
                } catch (Throwable throwable) {
                    // Any throwable from the pipeline or the particle is rethrown as a
                    // ReportedException naming the particle and its render type, which stops
                    // rendering instead of skipping that particle.
                    CrashReport crashreport = CrashReport.forThrowable(throwable, "Rendering Post Particle");
                    CrashReportCategory crashreportcategory = crashreport.addCategory("Post Particle being rendered");
                    crashreportcategory.setDetail("Particle", particle::toString);
                    crashreportcategory.setDetail("Particle Type", particleRenderType::toString);
                    throw new ReportedException(crashreport);
                }
            }
            // All particles of one type go out in a single draw. build returns null when no vertex
            // was written, for example when every particle was culled, and then nothing is drawn.
            MeshData meshData = bufferbuilder.build();
            if (meshData != null)
                BufferUploader.drawWithShader(meshData);
            // The pipeline is suspended after this type's draw and before the next queued type
            // begins its buffer.
            particleRenderType.getPipeline().suspend();
        }

        matrixStack.popMatrix();
        RenderSystem.applyModelViewMatrix();
        // Depth writes are turned back on and blending off, so later rendering does not inherit
        // whatever the render types' begin calls set.
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
    }

}
