/*
 * Adjusts Epic Fight trail particles on the client, using a player owner's held weapon config and
 * the BRIGHTER option. When a trail particle finishes construction, a player owner's weapon config
 * supplies color, start and end positions and texture. An optional color boost is then applied,
 * and the result replaces the particle's final trailInfo field. During render, each light value
 * can be swapped for full bright. Both hooks read BRIGHTER each time they run, so toggling it
 * affects new trails and the next render at once.
 */
package com.DravoDor.zylob.mixin;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.DravoDor.zylob.client.event.WeaponConfigReader;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.Helper;
import com.DravoDor.zylob.util.UnsafeHelper;
import com.DravoDor.zylob.util.WeaponConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = AbstractTrailParticle.class)
public abstract class TrailParticleMixin {
    /**
     * The owner is set by the target constructor, and it is read here only because the constructor
     * hook runs at RETURN.
     */
    @Shadow(remap = false)
    private EntityPatch<?> owner;

    @Redirect(method = "render", remap = false, at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/VertexConsumer;setLight(I)Lcom/mojang/blaze3d/vertex/VertexConsumer;"))
    private VertexConsumer forceEmissiveLight(VertexConsumer vertexConsumer, int light) {
        // When BRIGHTER is on, every vertex gets full-bright packed light (block and sky light 15)
        // in place of the computed one.
        return vertexConsumer.setLight(lobConfig.BRIGHTER.get() ? 15728880 : light);
    }

    @Inject(method = "<init>(Lnet/minecraft/client/multiplayer/ClientLevel;Lyesman/epicfight/world/capabilities/entitypatch/EntityPatch;Lyesman/epicfight/api/client/animation/property/TrailInfo;)V",
            at = @At("RETURN"), remap = false)
    private void onTrailParticleCreated(ClientLevel level, EntityPatch<?> entitypatch, TrailInfo trailInfo, CallbackInfo ci) {
        // Owners that are not living entity patches keep their trail info untouched. Living owners
        // that are not players skip the weapon config and only get the brightness step.
        if (this.owner instanceof LivingEntityPatch<?> patch) {
            if (patch.getOriginal() instanceof Player player) {
                // The joint picks the hand: "Tool_R" reads the main hand item, and every other
                // joint reads the off hand.
                ItemStack itemStack = patch.getAdvancedHoldingItemStack(trailInfo.joint().equals("Tool_R") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                WeaponConfig weaponConfig = WeaponConfigReader.getPlayerWeaponConfig(player, itemStack);
                // The config arrays are read at indexes 0 to 2 as red, green and blue, and as x, y
                // and z, so each must hold at least three entries.
                int[] color = weaponConfig.color();
                float[] beginPos = weaponConfig.beginPos();
                float[] endPos = weaponConfig.endPos();
                String texturePath = weaponConfig.texturePath();
                // The weapon values are built into a separate TrailInfo and combined with the
                // incoming one, and that combined value then goes through the brightness step.
                TrailInfo configured = trailInfo.overwrite(
                        TrailInfo.builder()
                                .r(color[0]).g(color[1]).b(color[2])
                                .startPos(new Vec3(beginPos[0], beginPos[1], beginPos[2]))
                                .endPos(new Vec3(endPos[0], endPos[1], endPos[2]))
                                .texture(texturePath)
                                .create()
                );
                // The injection runs at RETURN, so the target's trailInfo field is replaced
                // through UnsafeHelper after construction.
                UnsafeHelper.modifyFinalField(this, "trailInfo", modifyTrailInfo(configured));
            } else {
                // Non-player living owners take the same field replacement, with only the
                // brightness step applied to the incoming trail info.
                UnsafeHelper.modifyFinalField(this, "trailInfo", modifyTrailInfo(trailInfo));
            }
        }
    }

    @Unique
    private TrailInfo modifyTrailInfo(TrailInfo original) {
        // Returns the input unchanged when red, green and blue are all 0, or when BRIGHTER is off,
        // so a black trail such as (0, 0, 0) is never boosted.
        if ((original.rCol() == 0 && original.gCol() == 0 && original.bCol() == 0) || !lobConfig.BRIGHTER.get()) {
            return original;
        }
        // Helper returns an array whose indexes 0 to 2 are used as the boosted red, green and
        // blue. Only these colors are set on the builder that is combined with the original.
        float[] boosted = Helper.applyEnhancedBrightnessBoost(original.rCol(), original.gCol(), original.bCol());
        TrailInfo modified = TrailInfo.builder()
                .r(boosted[0]).g(boosted[1]).b(boosted[2])
                .create();
        return original.overwrite(modified);
    }
}
