/*
 * Marks the post effect pipelines active partway through each level render and then processes them
 * once the render finishes, so particle rendering in between can see the active flag.
 */
package com.DravoDor.zylob.mixin;

import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;

import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The first injection targets the spot in renderLevel where the "particles" string constant is
 * loaded, which comes before the TAIL injection in the same call.
 */
@Mixin(LevelRenderer.class)
public abstract class MixinLevelRenderer {
    // Mark the post effect pipeline as active.
    @Inject(method = "renderLevel", at = @At(value = "CONSTANT", args = "stringValue=particles"), remap = false)
    private void markRendered(CallbackInfo cbi) { PostEffectPipelines.active(); }

    // Run the pipelines queued during this level render.
    @Inject(method = "renderLevel", at = @At("TAIL"), remap = false)
    private void handlePipelines(CallbackInfo cbi) { PostEffectPipelines.handlePipelines(); }
}
