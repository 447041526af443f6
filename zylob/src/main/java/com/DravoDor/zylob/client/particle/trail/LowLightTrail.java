/*
 * Client trail particle whose render type is a LowLightParticleRenderType keyed to
 * zylob:low_light_trail and to the trail's texture path, so it is drawn through that type's setup.
 * Its Provider follows the same steps as the bloom trail provider: it builds a spawn context from
 * the arguments, applies the held-item trail override for the hand, checks playability, and then
 * takes the colour from ParticleColorHelper.
 */
package com.DravoDor.zylob.client.particle.trail;

import com.DravoDor.zylob.client.render.custom.LowLightParticleRenderType;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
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
 * zylob:low_light_trail：低光刀光，经 LowLightParticleRenderType 的后处理管线绘制。
 */
@OnlyIn(Dist.CLIENT)
public class LowLightTrail extends AnimationTrailParticle {

    protected LowLightTrail(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, owner, joint, animation, trailInfo);
    }

    @NotNull
    @Override
    public ParticleRenderType m_7556_() {
        // Each call builds a new object that holds this particle's current texture path from
        // trailInfo.
        return new LowLightParticleRenderType(ResourceLocation.fromNamespaceAndPath("zylob", "low_light_trail"), this.trailInfo.texturePath());
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(@NotNull SimpleParticleType typeIn, @NotNull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // fromArguments receives the level, x, z and the three speeds, and y goes unused.
            // Without a context, nothing spawns.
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
            // Playability is judged on the merged settings, after any item override has been
            // applied.
            if (!result.playable()) return null;
            LowLightTrail particle = new LowLightTrail(level, context.patch(), context.joint(), context.animation().getAccessor(), result);
            // The colour inputs are the patch and the final settings, so an item override also
            // affects the colour.
            ParticleColorHelper.apply(particle, ParticleColorHelper.configuredColor(context.patch(), result));
            return particle;
        }
    }
}
