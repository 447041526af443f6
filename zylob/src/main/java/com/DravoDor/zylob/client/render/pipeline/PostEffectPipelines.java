package com.DravoDor.zylob.client.render.pipeline;

import com.DravoDor.zylob.client.render.targets.TargetManager;
import com.DravoDor.zylob.client.shaderpasses.PostPassBase;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.PriorityQueue;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Post effects of the level render. During the particles step (active) a pipeline starts by
 * binding its own buffer and joining the queue; after the level is rendered (handlePipelines)
 * every queued pipeline runs its passes, higher priority first, and is reset for the next frame.
 */
public class PostEffectPipelines {
    /**
     * Orthographic projection of the main target, set each frame.
     */
    public static final Matrix4f shaderOrthoMatrix = new Matrix4f();
    public static final PriorityQueue<Pipeline> PostEffectQueue = new PriorityQueue<>((a, b) -> Integer.compare(b.priority, a.priority));
    private static boolean active;

    public static boolean isActive() {
        return active;
    }

    /**
     * Called at the particles step of each level render.
     */
    public static void active() {
        active = true;
        shaderOrthoMatrix.set(PostPassBase.orthographic(getSource()));
    }

    public static RenderTarget getSource() {
        return Minecraft.m_91087_().m_91385_();
    }

    /**
     * Called at the end of each level render: drains the queue.
     */
    public static void handlePipelines() {
        RenderTarget main = getSource();
        while (!PostEffectQueue.isEmpty()) {
            Pipeline pipeline = PostEffectQueue.poll();
            pipeline.PostEffectHandler();
            pipeline.started = false;
            // 清空缓冲；窗口尺寸变了就跟着主缓冲
            if (pipeline.bufferTarget.f_83915_ != main.f_83915_ || pipeline.bufferTarget.f_83916_ != main.f_83916_) {
                pipeline.bufferTarget.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            } else {
                pipeline.bufferTarget.m_83954_(Minecraft.f_91002_);
            }
        }
        main.m_83947_(true);
        active = false;
    }

    public abstract static class Pipeline {
        public final ResourceLocation name;
        public int priority;
        public boolean started;
        public RenderTarget bufferTarget;

        public Pipeline(ResourceLocation name) {
            this.name = name;
        }

        /**
         * Binds this pipeline's buffer for writing; the first start of a frame copies the depth
         * of the main target and queues the pipeline.
         */
        public void start() {
            if (started) {
                if (isActive()) bufferTarget.m_83947_(false);
                return;
            }
            if (bufferTarget == null) {
                bufferTarget = TargetManager.getTarget(name);
                bufferTarget.m_83954_(Minecraft.f_91002_);
            }
            if (isActive()) {
                bufferTarget.m_83945_(getSource());
                PostEffectQueue.add(this);
                bufferTarget.m_83947_(false);
                started = true;
            }
        }

        /**
         * Back to the main target.
         */
        public void suspend() {
            if (isActive()) {
                bufferTarget.m_83970_();
                bufferTarget.m_83963_();
            }
            getSource().m_83947_(false);
        }

        /**
         * Runs the passes of this pipeline on its buffer.
         */
        public abstract void PostEffectHandler();
    }
}
