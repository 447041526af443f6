/*
 * Redirects the trailInfo() call inside m_6966_ of the listed trail particle providers, so that a
 * missing item renderer or one with no trail info yields TrailInfoPatcher's adaptive template
 * instead of null. A renderer's own trail info is always preferred over the template.
 */
package com.DravoDor.zylob.mixin;

import com.DravoDor.zylob.client.particle.trail.ACGBloomTrail;
import com.DravoDor.zylob.client.particle.trail.EnderRiftTrail;
import com.DravoDor.zylob.client.particle.trail.LowLightTrail;
import com.DravoDor.zylob.client.particle.trail.StaticParticleTrail;
import com.DravoDor.zylob.client.particle.trail.TrailParticle;
import com.DravoDor.zylob.client.render.TrailInfoPatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;

@Mixin(value = {LowLightTrail.Provider.class, ACGBloomTrail.Provider.class, TrailParticle.Provider.class, EnderRiftTrail.Provider.class, StaticParticleTrail.Provider.class})
public class TrailInfoProviderMixin {
    // remap is false, so the method and target names are matched exactly as written.
    @Redirect(method = {"m_6966_"},
            at = @At(value = "INVOKE",
                    target = "Lyesman/epicfight/client/renderer/patched/item/RenderItemBase;trailInfo()Lyesman/epicfight/api/client/animation/property/TrailInfo;"),
            remap = false)
    private TrailInfo zylob$adaptiveTrailInfo(RenderItemBase instance) {
        try {
            // A null renderer is treated like one with no trail info and gets the template.
            TrailInfo original = instance == null ? null : instance.trailInfo();
            if (original != null) {
                return original;
            }
            return TrailInfoPatcher.adaptiveTemplate();
        } catch (Throwable t) {
            // If the template lookup throws, the unredirected result is returned, which may still
            // be null.
            return instance == null ? null : instance.trailInfo();
        }
    }
}
