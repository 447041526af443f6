/*
 * Draws quad particles into an off-screen buffer owned by one static pipeline, then merges them
 * into the main render target with a star-texture pass. start binds that buffer and, on its first
 * call while post effects are active, queues the pipeline. suspend hands writing back to the
 * source target, and PostEffectHandler runs the composite when the queue is processed. Every
 * instance shares the pipeline, so the last constructed instance decides the star texture.
 */
package com.DravoDor.zylob.client.render.custom;

import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.client.render.pipeline.PostParticleRenderType;
import com.DravoDor.zylob.client.render.targets.TargetManager;
import com.DravoDor.zylob.registered.ModPostPasses;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class EnderRiftTrailRenderType extends PostParticleRenderType{
    /**
     * Static, so all instances feed one buffer and one queue entry; 1600 matches the priority set
     * on the render type.
     */
    private static final Pipeline ppl = new Pipeline(ResourceLocation.fromNamespaceAndPath("zylob","starry_trail"),1600);
    public EnderRiftTrailRenderType(ResourceLocation name, ResourceLocation location,ResourceLocation starTexture) {
        super(name, location);
        this.priority=1600;
        // Overwrites the shared pipeline's texture each time, so the last instance built wins for
        // every instance.
        ppl.starTexture=starTexture;
    }

    @Override
    protected ShaderInstance getShader() {
        return GameRenderer.f_172586_;
    }

    @Override
    public void setupBufferBuilder(BufferBuilder bufferBuilder) {
        bufferBuilder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85813_);
    }

    @Override
    public PostEffectPipelines.Pipeline getPipeline() {
        return ppl;
    }

    public static EnderRiftTrailRenderType createSubtle(ResourceLocation name, ResourceLocation location,ResourceLocation starTexture) {
        return new EnderRiftTrailRenderType(name,location, starTexture);
    }


    public static class Pipeline extends PostEffectPipelines.Pipeline{
        private static final ResourceLocation tmpTarget=ResourceLocation.fromNamespaceAndPath("zylob", "starry_trail_tmp");
        /**
         * Grows by 0.05 per composite and is never reset, e.g. after 40 calls it is 2.0.
         */
        private float currentTime=0.0f;
        public ResourceLocation starTexture;
        public Pipeline(ResourceLocation name,int priority) {
            super(name);
            this.priority=priority;
        }

        @Override
        public void start(){
            // Once queued, later calls only rebind the buffer, so the pipeline is added to
            // PostEffectQueue at most once while started stays true.
            if(started){
                if(PostEffectPipelines.isActive())bufferTarget.m_83947_(false);
                return;
            }
            if(bufferTarget==null){
                bufferTarget=TargetManager.getTarget(this.name);
                bufferTarget.m_83954_(Minecraft.f_91002_);
            }
            var main= PostEffectPipelines.getSource();
            // When post effects are inactive nothing is queued and started stays false, so the
            // next call tries again.
            if(PostEffectPipelines.isActive()){
                bufferTarget.m_83945_(main);
                PostEffectPipelines.PostEffectQueue.add(this);
                bufferTarget.m_83947_(false);
                started=true;
            }
        }
        @Override
        public void suspend(){
            // Both branches end with the source target bound for writing; only the active branch
            // first unbinds the buffer.
            if(PostEffectPipelines.isActive()){
                bufferTarget.m_83970_();
                bufferTarget.m_83963_();
                PostEffectPipelines.getSource().m_83947_(false);
            }
            else
                PostEffectPipelines.getSource().m_83947_(false);
        }
        void handleStarryEffect(RenderTarget src) {
            // Without a star texture the pass is skipped and the buffered particles are not
            // composited.
            if (starTexture==null)return;
            var tmp = TargetManager.getTarget(tmpTarget);
            var main = Minecraft.m_91087_().m_91385_();

            currentTime += 0.05f;
            int starTextureId=Minecraft.m_91087_().m_91097_().m_118506_(starTexture).m_117963_();
            // 第一阶段：绘制粒子效果并存入 tmp
            ModPostPasses.ender_rift_composite.process(
                    main,
                    src,
                    tmp,
                    starTextureId, // 星空纹理id
                    currentTime,
                    0.5f,
                    1.2f,
                    0.2f,
                    1
            );
            // The composite reads main, so it writes to tmp first; tmp is copied into main before
            // it is released.
            ModPostPasses.blit.process(tmp,main);
            TargetManager.ReleaseTarget(tmpTarget);
        }
        @Override
        public void PostEffectHandler(){
            handleStarryEffect(bufferTarget);
        }
    }
}
