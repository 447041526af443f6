/*
 * Takes over StaticAnimation.begin on the logical client by cancelling it at HEAD and running its
 * own sequence of steps. The sequence covers no-physics handling, trail particles, on-begin events
 * and the begin event hook. For each trail info, a main particle type is chosen from the
 * animation, the weapon config, per-player attachments or the global config. Overlay types come
 * from the weapon config or, failing that, from integer overlay ids. check gates every spawn: for
 * players, the held item must have a weapon config, and the ender rift trail also needs a texture
 * resource that exists.
 */
package com.DravoDor.zylob.mixins;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.registered.ModAttachments;
import com.DravoDor.zylob.sever.event.WeaponConfigReader;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.animation.AnimationBeginEvent;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.registry.entries.EpicFightParticles;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mixin(value = StaticAnimation.class, remap = false, priority = -2000)
public abstract class StaticAnimationTrailMixin {
    /**
     * This shadows the target's final armature field, which is used to look up joint ids by name.
     */
    @Shadow
    private final AssetAccessor<? extends Armature> armature;

    /**
     * A final field must be assigned in a constructor for the class to compile, which is the only
     * job of this constructor.
     */
    protected StaticAnimationTrailMixin(AssetAccessor<? extends Armature> armature) {
        this.armature = armature;
    }

    @Shadow
    public abstract <V> Optional<V> getProperty(AnimationProperty<V> property);

    @Shadow
    public abstract AnimationClip getAnimationClip();

    @Shadow
    public abstract <A extends DynamicAnimation> AnimationManager.AnimationAccessor<A> getAccessor();

    @Shadow
    public abstract int getId();

    // Replaces the original begin so trail particles follow the configured trail styles
    @Inject(method = "begin", at = @At("HEAD"), cancellable = true)
    public void begin(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // The original begin never runs, so every step it would take has to happen in this method,
        // including the begin event posted at the end.
        ci.cancel();
        this.getAnimationClip();
        this.getProperty(AnimationProperty.StaticAnimationProperty.NO_PHYSICS).ifPresent((val) -> {
            // The entity's current noPhysics value is stored under this animation's accessor
            // before being forced to true, so it can be looked up later by that key.
            if (val) {
                entitypatch.getAnimator().getVariables().put(StaticAnimation.NO_PHYSICS, getAccessor(), entitypatch.getOriginal().noPhysics);
                entitypatch.getOriginal().noPhysics = true;
            }
        });

        // Trail particles are spawned only on the logical client; the other steps also run on the
        // server.
        if (entitypatch.isLogicalClient()) {
            this.getProperty(ClientAnimationProperties.TRAIL_EFFECT).ifPresent((trailInfos) -> {
                int idx = 0;
                for (TrailInfo trailInfo : trailInfos) {
                    // The int ids are widened to long and their bits reinterpreted as doubles
                    // rather than converted. Entity id 5 therefore becomes a tiny subnormal
                    // double, not 5.0, which carries the exact bits through addParticle.
                    double eid = Double.longBitsToDouble(entitypatch.getOriginal().getId());
                    double animid = Double.longBitsToDouble(getId());
                    // A joint name missing from the armature would make getId fail here, so trail
                    // joints must exist in this animation's armature.
                    double jointId = Double.longBitsToDouble(armature.get().searchJointByName(trailInfo.joint()).getId());
                    double index = Double.longBitsToDouble(idx++);

                    // For a hand-bound trail, the held item's renderer trail info is the base, and
                    // the animation's own trail info is laid over it.
                    if (trailInfo.hand() != null) {
                        ItemStack stack = entitypatch.getAdvancedHoldingItemStack(trailInfo.hand());
                        RenderItemBase itemRenderer = RenderEngine.getInstance().getItemRenderer(stack);
                        if (itemRenderer != null) {
                            if (itemRenderer.trailInfo() != null) {
                                trailInfo = itemRenderer.trailInfo().overwrite(trailInfo);
                            }
                        }
                    }

                    Level level = entitypatch.getOriginal().level();
                    if (trailInfo.playable()) {
                        // Weapon-specific trail information
                        Set<String> overlayTrailString;
                        SimpleParticleType newParticleType;
                        Set<Integer> overlayTrailInt;

                        // This stays null for non-players and for players with no weapon config,
                        // which sends the overlay step to the integer ids.
                        overlayTrailString = null;

                        // Player's trail
                        SimpleParticleType oldParticleType = trailInfo.particle();
                        // This follows the same joint rule as the particle mixin: "Tool_R" means
                        // the main hand, and any other joint means the off hand.
                        ItemStack item = entitypatch.getValidItemInHand(trailInfo.joint().equals("Tool_R") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                        String itemPath = BuiltInRegistries.ITEM.getKey(item.getItem()).toString();


                        String trailTypePath;
                        if (entitypatch.getOriginal() instanceof Player player) {

                            // Check if this item is configured in the weapon config
                            WeaponConfigReader.WeaponConfig weaponConfig =
                                    player.getData(ModAttachments.TRAIL_TEXTURE_DATA.get()).getTextureData().get(itemPath);
                            TrailData config = player.getData(ModAttachments.TRAIL_DATA.get());


                            // A non-empty trail type from the weapon config wins. Otherwise the
                            // player's configured trail type is used.
                            trailTypePath = weaponConfig != null && weaponConfig.trailType() != null && !weaponConfig.trailType().equals("") ? weaponConfig.trailType() : lobConfig.getTrailTypeDisplay(lobConfig.getPlayerTrailType(player));
                            // A resolved "epicfight:swing_trail" is swapped for the display string
                            // of the trail type id stored in the player's TrailData attachment.
                            if (trailTypePath.equals("epicfight:swing_trail")) {
                                trailTypePath = lobConfig.getTrailTypeDisplay(config.getTrailTypeID());
                            }

                            // The final path string is turned back into a particle type; the same
                            // path is later passed to check.
                            newParticleType = lobConfig.getTrailTypeFromString(trailTypePath);
                            // The player's overlay ids are copied into a new set, so later changes
                            // to that set do not touch the config's collection.
                            overlayTrailInt = new HashSet<>(lobConfig.getPlayerOverlayTrail(player));
                            // Get weapon-specific overlay trails
                            if (weaponConfig != null) {
                                overlayTrailString = new HashSet<>(weaponConfig.overlaysSet());
                            }
                        } else {
                            // Non-player entities ignore weapon configs and use the global
                            // TRAIL_TYPE setting and the current overlay trail ids.
                            newParticleType = lobConfig.getTrailTypeFromId(lobConfig.TRAIL_TYPE.get());
                            trailTypePath = lobConfig.getTrailTypeDisplay(lobConfig.TRAIL_TYPE.get());
                            overlayTrailInt = lobConfig.getCurrentOverlayTrail();
                        }

                        // Animations with their own trail particle keep it
                        if (oldParticleType != EpicFightParticles.SWING_TRAIL.get()) {
                            // An animation's own non-swing particle is kept, but trailTypePath
                            // still comes from config and decides the check below.
                            newParticleType = oldParticleType;
                        }

                        if (check(trailTypePath, entitypatch, trailInfo.hand())) {
                            // The particle gets ids instead of a position: entity id, 0, animation
                            // id as x, y, z, then joint id, trail index and 0 as the speed values.
                            level.addParticle(newParticleType, eid, 0, animid, jointId, index, 0);
                        }

                        // Weapon overlays win whenever they are non-empty. A player whose weapon
                        // config has an empty overlay set falls back to the integer overlay ids.
                        if (overlayTrailString != null && overlayTrailString.size() > 0) {
                            for (String overlayTrailPath : overlayTrailString) {
                                if (check(overlayTrailPath, entitypatch, trailInfo.hand())) {
                                    level.addParticle(
                                            lobConfig.getTrailTypeFromString(overlayTrailPath),
                                            eid, 0, animid, jointId, index, 0);
                                }
                            }
                        } else if (overlayTrailInt.size() > 0) {
                            for (int i : overlayTrailInt) {
                                // Each overlay id becomes a display path, which check tests and
                                // which is then turned back into a particle type.
                                String overlayTrailPath = lobConfig.getOverlayTrailDisplay(i);
                                if (check(overlayTrailPath, entitypatch, trailInfo.hand())) {
                                    level.addParticle(lobConfig.getTrailTypeFromString(overlayTrailPath),
                                            eid, 0, animid, jointId, index, 0);
                                }
                            }
                        }
                    }
                }
            });
        }

        // On-begin events run after the trail step, each executed with both time arguments set to
        // 0.
        this.getProperty(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS).ifPresent((events) -> {
            for (AnimationEvent.SimpleEvent<?> simpleEvent : events) {
                simpleEvent.execute(entitypatch, this.getAccessor(), 0.0F, 0.0F);
            }
        });

        // The begin event is posted last, through the entity patch's own event listener.
        EpicFightEventHooks.Animation.BEGIN.postWithListener(new AnimationBeginEvent(entitypatch, this.getAccessor()), entitypatch.getEventListener());
    }

    @Unique
    private boolean check(String particleType, LivingEntityPatch<?> livingEntityPatch, InteractionHand interactionHand) {
        if (livingEntityPatch.getOriginal() instanceof Player player) {
            ItemStack attackingItemStack = livingEntityPatch.getAdvancedHoldingItemStack(interactionHand);
            TrailTextureData trailTextureData = player.getData(ModAttachments.TRAIL_TEXTURE_DATA.get());
            String key = getWeaponKey(attackingItemStack);
            WeaponConfigReader.WeaponConfig weaponConfig =
                    trailTextureData.getTextureData().get(key);
            if (weaponConfig == null) {
                return false;
            }
            // The ender rift trail also needs an existing texture, taken from either the weapon
            // config's path or the global ENDER_RIFT_TEXTURE_PATH; when neither exists, it is
            // blocked.
            if (particleType.equals("zylob:ender_rift_trail")) {
                if (!texturePathIsPresent(weaponConfig.enderRiftTrail()) && !texturePathIsPresent(lobConfig.ENDER_RIFT_TEXTURE_PATH.get())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reports whether the path names a resource the client resource manager can find. Null or
     * empty input returns false, and so does a path that parse rejects, whose exception is caught.
     */
    private static boolean texturePathIsPresent(String path) {
        try {
            if (path == null || path.equals("")) {
                return false;
            }
            ResourceLocation textureLocation = ResourceLocation.parse(path);
            ResourceManager resourceManager = Minecraft.getInstance().getResourceManager();
            Optional<Resource> res = resourceManager.getResource(textureLocation);
            return res.isPresent();
        } catch (Exception ignored) {
            return false;
        }
    }

    @Unique
    private static String getWeaponKey(ItemStack itemStack) {
        // Empty stacks map to "minecraft:air", so a config entry under that key applies to an
        // empty hand.
        if (itemStack.isEmpty()) {
            return "minecraft:air";
        }
        
        // Other stacks use their item registry key as a string, the same form used for the weapon
        // config lookup in begin.
        return BuiltInRegistries.ITEM.getKey(itemStack.getItem()).toString();
    }
}
