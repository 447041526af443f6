/*
 * Hooks the end of the `end` method of an inner class of Epic Fight's particle render types. After
 * that method runs, it calls `RenderSystem.m_69458_(false)`, then `m_109896_` on the object that
 * `m_109154_` returns from the client's `f_91063_`.
 */
package com.DravoDor.zylob.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "yesman.epicfight.client.particle.EpicFightParticleRenderTypes$4")
public abstract class MixinEpicFightTrailRenderType {

    @Inject(method = "end", at = @At("TAIL"))
    private void zylob$restoreGlState(Tesselator tesselator, CallbackInfo callbackInfo) {
        // Any throwable is swallowed so a failure here never breaks the trail's render pass.
        try {
            RenderSystem.m_69458_(false);
            Minecraft.m_91087_().f_91063_.m_109154_().m_109896_();
        } catch (Throwable ignored) {
        }
    }
}
