/*
 * Draws quad particles into an off-screen buffer held by one static pipeline, then blurs that
 * buffer and merges it into the main render target when post effects run. PostEffectHandler first
 * makes sure the blur chain and scratch target exist and match the buffer's size. handlePasses
 * then halves the image five times and walks back up four levels, adding the matching blur level
 * at each step. Finally it composites into temp and copies temp to the main target. The pipeline
 * and its targets are shared by every instance of this render type.
 */
package com.DravoDor.zylob.client.render.custom;

import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.client.render.pipeline.PostParticleRenderType;
import com.DravoDor.zylob.client.render.targets.ScaledTarget;
import com.DravoDor.zylob.registered.ModPostPasses;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import static org.lwjgl.opengl.GL11.GL_LINEAR;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_2D;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_MAG_FILTER;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_MIN_FILTER;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_S;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_WRAP_T;
import static org.lwjgl.opengl.GL12.GL_CLAMP_TO_EDGE;

public class LowLightParticleRenderType extends PostParticleRenderType {

    public LowLightParticleRenderType(ResourceLocation renderTypeID, ResourceLocation tex) {
        super(renderTypeID, tex);
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline(){
        return ppl;
    }

    @Override
    protected ShaderInstance getShader() {
        return GameRenderer.f_172586_;
    }
    @Override
    public void setupBufferBuilder(BufferBuilder bufferBuilder) {
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
    }

    /**
     * Static and shared, so the targets it builds are reused by every instance for as long as the
     * class is loaded.
     */
    final static PostEffectPipelines.Pipeline ppl = new Pipeline(ResourceLocation.fromNamespaceAndPath("zylob","low_light_trail"));
    public static class Pipeline extends PostEffectPipelines.Pipeline{
        /**
         * blur[i] is built at scale 1/2^(i+1): 1/2, 1/4, 1/8, 1/16 and 1/32 of the buffer.
         */
        RenderTarget[] blur;
        /**
         * upsampled[i] has the same scale as blur[i], so upsampled[3] at 1/16 pairs with blur[3]
         * at 1/16.
         */
        RenderTarget[] upsampled;
        RenderTarget temp;

        public Pipeline( ResourceLocation name) {
            super(name);
        }
        void handlePasses(RenderTarget src){
            // These set clamp and linear filtering on whatever texture is bound to GL_TEXTURE_2D
            // at this moment, so edges do not wrap when scaled targets are sampled.
            RenderSystem.texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
            RenderSystem.texParameter(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
            RenderSystem.texParameter(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER,GL_LINEAR);
            RenderSystem.texParameter(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER,GL_LINEAR);
            // Each step reads the level written just before, so the order is fixed; blur[4] ends
            // at 1/32 of the buffer.
            ModPostPasses.downSampler.process(src,blur[0]);
            ModPostPasses.downSampler.process(blur[0],blur[1]);
            ModPostPasses.downSampler.process(blur[1],blur[2]);
            ModPostPasses.downSampler.process(blur[2],blur[3]);
            ModPostPasses.downSampler.process(blur[3],blur[4]);

            // Order is fixed: each call takes as first input the upsampled target named in the call
            // before, and pairs it with the blur level of the same scale.
            ModPostPasses.upSampler.process(blur[4],upsampled[3],blur[3]);
            ModPostPasses.upSampler.process(upsampled[3],upsampled[2],blur[2]);
            ModPostPasses.upSampler.process(upsampled[2],upsampled[1],blur[1]);
            ModPostPasses.upSampler.process(upsampled[1],upsampled[0],blur[0]);

            // The composite also reads the main target, so its output goes to temp and is copied
            // over afterwards.
            ModPostPasses.low_light_unity_composite.process(upsampled[0],temp,src,Minecraft.m_91087_().m_91385_());
            ModPostPasses.blit.process(temp,Minecraft.m_91087_().m_91385_());
        }

        void initTargets(){
            // Five blur levels; upsampled has one fewer because the smallest level has no matching
            // up-sample target.
            int cnt=3+2;
            if(blur==null){
                blur=new RenderTarget[cnt];
                // s halves before each use, so the first target is at 1/2 scale, not full size.
                float s=1;
                for(int i=0; i<blur.length; i++){
                    s/=2;
                    blur[i]=new ScaledTarget(s, s, bufferTarget.f_83915_,
                            bufferTarget.f_83916_, false, Minecraft.f_91002_);    //注册缓冲
                    blur[i].m_83931_(0, 0, 0, 0);
                    blur[i].m_83954_(Minecraft.f_91002_);
                    // Stencil is enabled only when the buffer has one, keeping each level's setup
                    // in line with bufferTarget.
                    if(bufferTarget.isStencilEnabled()){
                        blur[i].enableStencil();
                    }
                }
            }
            if(upsampled==null){
                upsampled=new RenderTarget[cnt-1];
                float s=1;
                for(int i=0; i<upsampled.length; i++){
                    s/=2;
                    upsampled[i]=new ScaledTarget(s, s, bufferTarget.f_83915_,
                            bufferTarget.f_83916_, false, Minecraft.f_91002_);    //注册缓冲
                    upsampled[i].m_83931_(0, 0, 0, 0);
                    upsampled[i].m_83954_(Minecraft.f_91002_);
                    if(bufferTarget.isStencilEnabled()){
                        upsampled[i].enableStencil();    //给缓冲注册模板测试
                    }
                }
            }
            // Built once by the inherited createTempTarget from bufferTarget.
            if(temp==null){
                temp=createTempTarget(bufferTarget);
            }
            // Only temp's size is compared. When it differs from bufferTarget's, every blur,
            // upsampled and temp target is given bufferTarget's full width and height. A size
            // change in the buffer therefore reaches all targets on the next handler call.
            if(temp.f_83915_!=bufferTarget.f_83915_ || temp.f_83916_!=bufferTarget.f_83916_){

                for(RenderTarget renderTarget : blur) {
                    renderTarget.m_83941_(bufferTarget.f_83915_, bufferTarget.f_83916_, Minecraft.f_91002_);
                }
                for(RenderTarget renderTarget : upsampled) {
                    renderTarget.m_83941_(bufferTarget.f_83915_, bufferTarget.f_83916_, Minecraft.f_91002_);
                }

                temp.m_83941_(bufferTarget.f_83915_, bufferTarget.f_83916_, Minecraft.f_91002_);
            }
        }

        @Override
        public void PostEffectHandler(){
            // Targets must exist and match the size before the passes index into blur and upsampled.
            initTargets();
            handlePasses(bufferTarget);
        }
    }
}
