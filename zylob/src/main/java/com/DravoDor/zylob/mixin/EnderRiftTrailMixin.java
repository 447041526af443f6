/*
 * After an EnderRiftTrail is constructed, this finds the item in the hand named by the trail info.
 * It then resolves a weapon trail rule for the owner's entity and that item, and replaces the
 * trail texture when the rule has an ender rift value.
 */
package com.DravoDor.zylob.mixin;

import com.DravoDor.zylob.client.particle.trail.EnderRiftTrail;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.util.WeaponTrailRules;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = EnderRiftTrail.class, remap = false)
public class EnderRiftTrailMixin {
    @Shadow
    @Mutable
    ResourceLocation texture;

    // Replaces the trail texture with the one from the matching weapon trail rule, if any.
    @Inject(method = "<init>", at = @At("TAIL"))
    private void zylob$applyRuleTexture(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo, CallbackInfo ci) {
        // Any Throwable is swallowed, so construction finishes with the texture the constructor
        // already set.
        try {
            // Without an owner, trail info or hand there is no held item to match, so the texture
            // stays as constructed.
            if (owner == null || trailInfo == null || trailInfo.hand() == null) {
                return;
            }
            ItemStack stack = owner.getAdvancedHoldingItemStack(trailInfo.hand());
            WeaponTrailRule rule = WeaponTrailRules.resolve(owner.getOriginal(), stack);
            if (rule == null || !rule.hasEnderRiftTrail()) {
                return;
            }
            ResourceLocation parsed = ResourceLocation.m_135820_(rule.enderRiftTrail());
            if (parsed != null) {
                this.texture = parsed;
            }
        } catch (Throwable ignored) {
        }
    }
}
