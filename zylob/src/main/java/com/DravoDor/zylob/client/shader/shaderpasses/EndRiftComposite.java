package com.DravoDor.zylob.client.shader.shaderpasses;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

/**
 * 合成通道。
 *
 * 功能:
 * - 将原场景颜色 (输入缓冲 inTarget) 与拖尾效果缓冲 (Mask) 进行合成。
 * - 传递星空纹理以及风格参数给着色器，生成最终画面到 outTarget。
 */
public class EndRiftComposite extends PostPassBase {
    public EndRiftComposite(String resourceLocation, ResourceManager resmgr) throws IOException {
        super(resourceLocation, resmgr);
    }

    /**
     * 合成执行。
     * @param inTarget  原场景缓冲（输入）。
     * @param mask      掩膜缓冲。
     * @param outTarget 输出缓冲。
     * @param starTextureId 纹理 ID（绑定到 StarTexture 采样）。
     * @param time 动画时间。
     * @param intensity 强度。
     * @param starScale 纹理缩放。
     * @param opacity 最终混合不透明度。
     * @param layers 层数。
     */
    public void process(RenderTarget inTarget, RenderTarget mask, RenderTarget outTarget,
                        int starTextureId, float time, float intensity, float starScale, float opacity, int layers) {
        // Stop writing to the input target before it is bound below as DiffuseSampler.
        inTarget.unbindWrite();
        // The viewport follows the output size, so inTarget and outTarget may differ in size.
        RenderSystem.viewport(0, 0, outTarget.width, outTarget.height);
        // 绑定采样通道：原场景(DiffuseSampler)、遮罩(Mask)、星空纹理(StarTexture)
        effect.setSampler("DiffuseSampler", inTarget::getColorTextureId);
        effect.setSampler("Mask", mask::getColorTextureId);
        // The lambda captures the texture ID, so the sampler always binds the value passed to this
        // call.
        effect.setSampler("StarTexture", () -> starTextureId);

        effect.safeGetUniform("ProjMat").set(PostEffectPipelines.shaderOrthoMatrix);
        effect.safeGetUniform("OutSize").set(outTarget.width, outTarget.height);
        effect.safeGetUniform("Time").set(time);
        effect.safeGetUniform("Intensity").set(intensity);
        effect.safeGetUniform("StarScale").set(starScale);
        effect.safeGetUniform("Opacity").set(opacity);
        effect.safeGetUniform("Layers").set(layers);
        effect.apply();
        pushVertex(inTarget, outTarget);
        // Release the shader state only after the quad is drawn, then unbind both targets.
        effect.clear();
        outTarget.unbindWrite();
        inTarget.unbindRead();
    }
}
