/*
 * Client trail particle that draws its trail twice per draw call: first with the field read into
 * alpha cut to half, then at its full value, so a fainter layer sits under the full one. Its
 * Provider turns the spawn arguments into a TrailSpawnRegistry context and lets the held item's
 * renderer override the trail settings for that hand. It then drops unplayable trails and colours
 * the particle through ParticleColorHelper.
 */
package com.DravoDor.zylob.client.particle.trail;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/**
 * zylob:acg_trail：带泛光的刀光，先画一层半透明的光晕，再画刀光本体。
 */
@OnlyIn(Dist.CLIENT)
public class ACGBloomTrail extends AnimationTrailParticle {

    protected ACGBloomTrail(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, owner, joint, animation, trailInfo);
    }

    @Override
    public void m_5744_(@NotNull VertexConsumer pBuffer, @NotNull Camera pRenderInfo, float pPartialTicks) {
        // 光晕：同一条刀光先以一半的透明度画一遍
        float alpha = this.f_107230_;
        // For example, a value of 0.8 draws the first pass at 0.4 and the second pass at 0.8.
        this.f_107230_ = alpha * 0.5F;
        super.m_5744_(pBuffer, pRenderInfo, pPartialTicks);
        // The value must be restored before the second pass. Otherwise it would stay halved and
        // shrink again every frame, going from 0.8 to 0.4 to 0.2.
        this.f_107230_ = alpha;
        super.m_5744_(pBuffer, pRenderInfo, pPartialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(@NotNull SimpleParticleType typeIn, @NotNull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The y coordinate is not passed on. A null context means no particle is spawned.
            TrailSpawnRegistry.SpawnContext context = TrailSpawnRegistry.fromArguments(level, x, z, xSpeed, ySpeed, zSpeed);
            if (context == null) return null;
            TrailInfo result = context.info();
            // 手持物品渲染器的刀光设置覆盖该手的动画刀光
            if (result.hand() != null) {
                RenderItemBase renderItemBase = ClientEngine.getInstance().renderEngine.getItemRenderer(context.patch().getOriginal().m_21120_(result.hand()));
                if (renderItemBase != null && renderItemBase.trailInfo() != null) {
                    result = renderItemBase.trailInfo().overwrite(result);
                }
            }
            // Checked after the override, so an item renderer's settings decide whether the trail
            // plays.
            if (!result.playable()) return null;
            ACGBloomTrail particle = new ACGBloomTrail(level, context.patch(), context.joint(), context.animation().getAccessor(), result);
            // The colour is derived from the patch and the merged settings, so an item override
            // can change it too.
            ParticleColorHelper.apply(particle, ParticleColorHelper.configuredColor(context.patch(), result));
            return particle;
        }
    }
}
