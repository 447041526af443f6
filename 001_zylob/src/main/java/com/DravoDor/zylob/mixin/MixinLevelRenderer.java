package com.dravodor.zylob.mixins;

import com.dravodor.zylob.client.shader.render.pipeline.PostEffectPipelines;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * This fires where renderLevel uses the string constant "particles", so the pipeline is marked
 * active at that point of each level render.
 */
@Mixin(LevelRenderer.class)
public abstract class MixinLevelRenderer {
    // Mark the post effect pipeline as active.
    @Inject(method = "renderLevel", at = @At(value = "CONSTANT", args = "stringValue=particles"), remap = false)
    private void markRendered(CallbackInfo cbi) { PostEffectPipelines.active(); }
}
