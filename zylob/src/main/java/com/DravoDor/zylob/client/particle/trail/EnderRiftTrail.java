/*
 * Draws an Epic Fight animation trail that also uses an ender rift texture chosen from the owner's
 * per-weapon trail configuration. When the particle is built, field initializers pick a hand from
 * the trail's joint, take that hand's item and derive its registry key. They then resolve the
 * texture through getRes, which falls back to the local player's config and then to lobConfig's
 * default path. Both the render type and the extra pipeline call in the render method use that
 * texture with the trail's own texture path. The nested Provider decodes ints packed into the
 * particle's double arguments, finds the entity, animation and trail info, and builds the
 * particle.
 */
package com.DravoDor.zylob.client.particle.trail;

import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.client.render.custom.EnderRiftTrailRenderType;
import com.DravoDor.zylob.client.render.pipeline.PostEffectPipelines;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.zylob;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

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

@OnlyIn(Dist.CLIENT)
public class EnderRiftTrail extends AnimationTrailParticle {

    /**
     * Field initializers run after the superclass constructor has set owner and trailInfo, and
     * they run in declaration order. This field, key and texture each depend on the one above, so
     * their order matters. The Tool_R joint reads the main hand, and any other joint reads the off
     * hand.
     */
    ItemStack attackingItemStack = ((LivingEntityPatch<?>) this.owner)
            .getAdvancedHoldingItemStack(
                    this.trailInfo.joint().equals("Tool_R") ?
                            InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND
            );



    /**
     * Owners without the capability get a newly constructed TrailTextureData.
     */
    TrailTextureData trailTextureData = ((LivingEntityPatch<?>) this.owner).getOriginal().getCapability(zylob.TRAIL_TEXTURE_DATA).resolve().map(TrailTextureData::getInstance).orElseGet(TrailTextureData::new);

    String key = getWeaponKey(attackingItemStack);

    ResourceLocation texture = getRes(trailTextureData.getTextureData().get(key),key);

    /**
     * With no config or a null texture string, the configured default is used. An empty string
     * defers to the local player's own entry for the same item key, so another player's trail can
     * show the viewer's choice, or the default when the viewer has none. Any other string is
     * parsed as the texture location.
     */
    private static ResourceLocation getRes(WeaponConfig config,String key){
        if (config == null || config.enderRiftTrail() == null){
            return ResourceLocation.parse(lobConfig.ENDER_RIFT_TEXTURE_PATH.get());
        }
        if (config.enderRiftTrail().equals("")){
            Player localPlayer = Minecraft.m_91087_().f_91074_;
            if (localPlayer != null){
                TrailTextureData localPlayerTrailData = localPlayer.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve().map(TrailTextureData::getInstance).orElseGet(TrailTextureData::new);
                WeaponConfig localPlayerConfig = localPlayerTrailData.getTextureData().get(key);
                String localPlayerStr = localPlayerConfig == null ? null : localPlayerConfig.enderRiftTrail();
                if (localPlayerStr != null && !localPlayerStr.equals("")){
                    return ResourceLocation.parse(localPlayerStr);
                }else {
                    return ResourceLocation.parse(lobConfig.ENDER_RIFT_TEXTURE_PATH.get());
                }
            }
        }
        return ResourceLocation.parse(config.enderRiftTrail());
    }

    protected EnderRiftTrail(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, owner, joint, animation, trailInfo);
    }

    @Override
    public void m_5744_(VertexConsumer pBuffer, Camera pRenderInfo, float pPartialTicks) {
        // The normal trail is drawn first, and the extra pipeline call runs only while post
        // effects are active.
        super.m_5744_(pBuffer, pRenderInfo, pPartialTicks);
        if (PostEffectPipelines.isActive()) {
            EnderRiftTrailRenderType.createSubtle(
                            ResourceLocation.fromNamespaceAndPath("zylob", "subtle_starry_trail"),
                            this.trailInfo.texturePath(),
                            this.texture
                    )
                    .callPipeline();
        }
    }

    @NotNull
    @Override
    public ParticleRenderType m_7556_() {
        // The render type is built from the same name and both textures that the render method
        // passes before calling its pipeline.
        return EnderRiftTrailRenderType.createSubtle(
                ResourceLocation.fromNamespaceAndPath("zylob", "subtle_starry_trail"),
                this.trailInfo.texturePath(),
                this.texture
        );
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        public Particle m_6966_(@NotNull SimpleParticleType typeIn, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // The ints travel in the raw bits of the doubles: x carries the entity id, z the
            // animation id, xSpeed the joint id, ySpeed the trail index and zSpeed the hand-off
            // token; y is not read. For
            // example, id 5 is sent as the double whose raw bits equal 5, and the int cast takes
            // back the low 32 bits exactly.
            int eid = (int) Double.doubleToRawLongBits(x);

            int animid = (int) Double.doubleToRawLongBits(z);
            int jointId = (int) Double.doubleToRawLongBits(xSpeed);
            int idx = (int) Double.doubleToRawLongBits(ySpeed);
            // zSpeed carries the token of the trail the attack handed on (completed when it was a
            // shell); without one the animation's own trail is read.
            TrailSpawnRegistry.SpawnContext handed = TrailSpawnRegistry.take((int) Double.doubleToRawLongBits(zSpeed));

            // Each failed lookup below returns null, so no particle spawns when the entity is not
            // in the level, has no Epic Fight patch, or lacks a known animation id or a trail
            // list.
            Entity entity = level.m_6815_(eid);
            if (entity == null) {
                return null;
            } else {
                LivingEntityPatch<?> entityPatch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
                if (entityPatch == null) {
                    return null;
                } else {
                    AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = AnimationManager.byId(animid);
                    if (animation == null) {
                        return null;
                    } else {
                        Optional<List<TrailInfo>> trailInfo = animation.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT);
                        if (trailInfo.isEmpty()) {
                            return null;
                        } else {
                            // A handed-on context takes precedence over the animation's list. Only
                            // without one is idx used, and an idx outside the list throws.
                            TrailInfo result = handed != null ? handed.info() : trailInfo.get().get(idx);
                            // Trails bound to a hand let the held item's renderer overwrite the
                            // trail info.
                            if (result.hand() != null) {
                                ItemStack stack = entityPatch.getOriginal().m_21120_(result.hand());
                                RenderItemBase renderItemBase = ClientEngine.getInstance().renderEngine.getItemRenderer(stack);
                                if (renderItemBase != null && renderItemBase.trailInfo() != null) {
                                    result = renderItemBase.trailInfo().overwrite(result);
                                }
                            }

                            // Trails that are not playable spawn nothing.
                            if (!result.playable()) return null;
                            EnderRiftTrail particle = new EnderRiftTrail(level, entityPatch, entityPatch.getArmature().searchJointById(jointId), animation, result);
                            // The colour configured for this owner and trail is applied before the
                            // particle is returned.
                            ParticleColorHelper.apply(particle, ParticleColorHelper.configuredColor(entityPatch, result));
                            return particle;
                        }
                    }
                }
            }
        }
    }

    private static String getWeaponKey(ItemStack itemStack) {
        // 空物品或未注册物品返回 minecraft:air
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(itemStack.m_41720_());
        // The result has the same namespace:path form that WeaponConfigReader uses for its item
        // lookups, so key matches the stored texture data.
        if (!itemStack.m_41619_() && id != null) {
            return id.toString();
        } else {
            return "minecraft:air";
        }
    }
}
