/*
 * Draws particles into an offscreen buffer, blurs it through a five-level downsample chain and a
 * four-level upsample chain, and composites the blurred result with the sharp buffer over the main
 * screen. One static Pipeline is shared by every instance of the render type. When its
 * PostEffectHandler runs, initTargets first creates or resizes the intermediate targets from the
 * buffer target's size, then handlePasses runs the passes in a fixed order. The buffer target must
 * already exist at that point, since every target is sized from it.
 */
package com.DravoDor.zylob.client.shader.render.custom;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.client.render.pipeline.PostParticleRenderType;
import com.DravoDor.zylob.client.render.targets.ScaledTarget;
import com.DravoDor.zylob.registered.ModPostPasses;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class LowLightParticleRenderType extends PostParticleRenderType {
    public LowLightParticleRenderType(ResourceLocation renderTypeID, ResourceLocation tex) {
        super(renderTypeID, tex);
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return ppl;
    }

    @Override
    protected ShaderInstance getShader() {
        return GameRenderer.particleShader;
    }

    @Override
    public BufferBuilder setupBufferBuilder(Tesselator tesselator) {
        return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
    }

    /**
     * Static, so all instances draw into and blur through the same buffer and intermediate
     * targets.
     */
    final static PostEffectPipelines.Pipeline ppl = new Pipeline(
            ResourceLocation.fromNamespaceAndPath("zylob", "low_light_trail"));

    public static class Pipeline extends PostEffectPipelines.Pipeline {
        /**
         * Built lazily on the first PostEffectHandler call and kept across later calls.
         */
        RenderTarget[] blur, upsampled;
        RenderTarget temp;
        public Pipeline(ResourceLocation name) {
            super(name);
        }

        void handlePasses(RenderTarget src) {
            // These parameters apply to whichever 2D texture is bound at this moment; clamping
            // stops the blur from sampling across the opposite edge, and linear filtering smooths
            // the scale changes.
            RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
            RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
            RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
            RenderSystem.texParameter(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
            // Each downsample halves the scale of the one before, from blur[0] at 1/2 of the
            // buffer to blur[4] at 1/32; the order matters because each pass reads the previous
            // pass's output.
            ModPostPasses.downSampler.process(src, blur[0]);
            ModPostPasses.downSampler.process(blur[0], blur[1]);
            ModPostPasses.downSampler.process(blur[1], blur[2]);
            ModPostPasses.downSampler.process(blur[2], blur[3]);
            ModPostPasses.downSampler.process(blur[3], blur[4]);

            // On the way back up, each step combines the coarser result with the downsample level
            // of matching scale, so upsampled[i] ends at the same size as blur[i].
            ModPostPasses.upSampler.process(blur[4], upsampled[3], blur[3]);
            ModPostPasses.upSampler.process(upsampled[3], upsampled[2], blur[2]);
            ModPostPasses.upSampler.process(upsampled[2], upsampled[1], blur[1]);
            ModPostPasses.upSampler.process(upsampled[1], upsampled[0], blur[0]);
            // The composite takes the fully upsampled blur, the sharp buffer and the main target
            // and writes into temp, which is then copied onto main so main is never both input and
            // output of one pass.
            ModPostPasses.low_light_unity_composite.process(upsampled[0], temp, src, Minecraft.getInstance().getMainRenderTarget());
            ModPostPasses.blit.process(temp, Minecraft.getInstance().getMainRenderTarget());
        }

        void initTargets() {
            // upsampled has one level fewer because blur[4] is the starting point of the upsample
            // chain. The scale is halved before each target, so index 0 is already half size.
            int cnt = 5;
            // Scales run 1/2, 1/4, 1/8, 1/16 and 1/32 for i from 0 to 4; each target starts
            // cleared to transparent black and copies the buffer's stencil setting.
            if (blur == null) {
                blur = new RenderTarget[cnt];
                var s = 1.0f;
                for (int i = 0; i < blur.length; i++) {
                    s /= 2;
                    blur[i] = new ScaledTarget(s, s, bufferTarget.width, bufferTarget.height, false, Minecraft.ON_OSX);
                    blur[i].setClearColor(0,0,0,0);
                    blur[i].clear(Minecraft.ON_OSX);
                    if (bufferTarget.isStencilEnabled())
                        blur[i].enableStencil();
                }

            }
            // The same halving from 1/2 gives scales 1/2 to 1/16 for indices 0 to 3, matching
            // blur[0] to blur[3].
            if (upsampled == null) {
                upsampled = new RenderTarget[cnt - 1];
                var s = 1.0f;
                for (int i = 0; i < upsampled.length; i++) {
                    s /= 2;
                    upsampled[i] = new ScaledTarget(s, s, bufferTarget.width, bufferTarget.height, false, Minecraft.ON_OSX);
                    upsampled[i].setClearColor(0,0,0,0);
                    upsampled[i].clear(Minecraft.ON_OSX);
                    if (bufferTarget.isStencilEnabled())
                        upsampled[i].enableStencil();
                }
            }
            if (temp == null) {
                temp = PostParticleRenderType.createTempTarget(bufferTarget);
            }
            // Only temp's size is compared, yet every target is resized, because all of them were
            // created from the same buffer dimensions; each gets the buffer's new full width and
            // height, the same values passed at construction.
            if (temp.width != bufferTarget.width || temp.height != bufferTarget.height) {
                for (var renderTarget : blur)
                    renderTarget.resize(bufferTarget.width, bufferTarget.height, Minecraft.ON_OSX);
                for (var renderTarget : upsampled)
                    renderTarget.resize(bufferTarget.width, bufferTarget.height, Minecraft.ON_OSX);
                temp.resize(bufferTarget.width, bufferTarget.height, Minecraft.ON_OSX);
            }
        }

        @Override
        public void PostEffectHandler() {
            // Targets are prepared before the passes run, so a change in the buffer's size is
            // picked up in the same call.
            initTargets();
            handlePasses(bufferTarget);
        }
    }
}
