package com.DravoDor.zylob.client.particle.trail;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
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
        this.f_107230_ = alpha * 0.5F;
        super.m_5744_(pBuffer, pRenderInfo, pPartialTicks);
        this.f_107230_ = alpha;
        super.m_5744_(pBuffer, pRenderInfo, pPartialTicks);
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(@NotNull SimpleParticleType typeIn, @NotNull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // 与 EnderRiftTrail 相同：x 实体、z 动画、xSpeed 关节、ySpeed 序号、zSpeed 令牌（原始位）
            Entity entity = level.m_6815_((int) Double.doubleToRawLongBits(x));
            LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = AnimationManager.byId((int) Double.doubleToRawLongBits(z));
            if (entityPatch == null || animation == null) return null;
            TrailSpawnRegistry.SpawnContext handed = TrailSpawnRegistry.take((int) Double.doubleToRawLongBits(zSpeed));
            Optional<List<TrailInfo>> trailInfo = animation.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT);
            if (handed == null && trailInfo.isEmpty()) return null;
            TrailInfo result = handed != null ? handed.info() : trailInfo.get().get((int) Double.doubleToRawLongBits(ySpeed));
            if (result.hand() != null) {
                ItemStack stack = ((LivingEntity) entityPatch.getOriginal()).m_21120_(result.hand());
                RenderItemBase renderItemBase = ClientEngine.getInstance().renderEngine.getItemRenderer(stack);
                if (renderItemBase != null && renderItemBase.trailInfo() != null) {
                    result = renderItemBase.trailInfo().overwrite(result);
                }
            }
            if (!result.playable()) return null;
            ACGBloomTrail particle = new ACGBloomTrail(level, entityPatch, entityPatch.getArmature().searchJointById((int) Double.doubleToRawLongBits(xSpeed)), animation, result);
            ParticleColorHelper.apply(particle, ParticleColorHelper.configuredColor(entityPatch, result));
            return particle;
        }
    }
}
