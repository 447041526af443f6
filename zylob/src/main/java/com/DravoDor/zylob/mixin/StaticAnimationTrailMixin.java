/*
 * Replaces Epic Fight's StaticAnimation.begin by cancelling it at HEAD and doing its work here:
 * the no-physics flag, trail spawning on the logical client, the on-begin events and the player
 * ANIMATION_BEGIN_EVENT. For each TrailInfo, a trail lacking a particle, start or end is first
 * filled in by completeTrail. The trail type is chosen from the per-item weapon config (a
 * capability for players, WeaponConfigReader otherwise), then a matching WeaponTrailRule, then the
 * animation's own particle. A main particle and any overlay particles are spawned. Each spawn
 * passes through check and registers the trail in TrailSpawnRegistry through zylob$handOff, whose
 * token rides in addParticle's last argument.
 */
package com.DravoDor.zylob.mixin;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.capability.api.ITrailData;
import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.client.event.WeaponConfigReader;
import com.DravoDor.zylob.client.particle.trail.TrailSpawnRegistry;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.AdaptiveTrailBridge;
import com.DravoDor.zylob.util.TrailInfoCompat;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.util.WeaponTrailRules;
import com.DravoDor.zylob.zylob;

import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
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
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.particle.EpicFightParticles;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AnimationBeginEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

@Mixin(value = StaticAnimation.class, remap = false, priority = -2000)
public abstract class StaticAnimationTrailMixin {
    @Mutable
    @Final
    @Shadow
    protected final AssetAccessor<? extends Armature> armature;

    /**
     * Present so the declared final field is definitely assigned, as Java requires of a final
     * field.
     */
    protected StaticAnimationTrailMixin(AssetAccessor<? extends Armature> armature) {
        this.armature = armature;
    }

    @Shadow
    public abstract <V> Optional<V> getProperty(AnimationProperty<V> propertyType);

    @Shadow
    public abstract AnimationClip getAnimationClip();

    @Shadow
    public abstract <A extends DynamicAnimation> AnimationManager.AnimationAccessor<A> getAccessor();

    @Shadow
    public abstract int getId();

    @Inject(method = "begin",
            at = @At("HEAD"),
            cancellable = true)
    private void afterTrailParticle(LivingEntityPatch<?> entitypatch, CallbackInfo ci) {
        // Cancelling at HEAD skips the target's own body, so every effect of begin that should
        // still happen must be performed in this method.
        ci.cancel();

        StaticAnimation self = (StaticAnimation)(Object)this;
        this.getAnimationClip();

        // The entity's current f_19794_ value is stored under HAD_NO_PHYSICS, keyed by this
        // animation's accessor, before it is forced to true, so the prior value is kept in the
        // animator's variables.
        this.getProperty(AnimationProperty.StaticAnimationProperty.NO_PHYSICS).ifPresent((val) -> {
            if (val) {
                entitypatch.getAnimator().getVariables().put(StaticAnimation.HAD_NO_PHYSICS, this.getAccessor(), entitypatch.getOriginal().f_19794_);
                entitypatch.getOriginal().f_19794_ = true;
            }

        });
        // Trail particles are only spawned on the logical client; the physics flag, begin events
        // and player listener below run on both sides.
        if (entitypatch.isLogicalClient()) {
            this.getProperty(ClientAnimationProperties.TRAIL_EFFECT).ifPresent((trailInfos) -> {
                // Counts the TrailInfo entries so that each trail of one animation gets its own
                // index in the spawn arguments.
                int idx = 0;

                for(TrailInfo trailInfo : trailInfos) {
                    // The ints are widened to long and reinterpreted as raw double bits rather
                    // than converted, so a reader must take the bits back, not the numeric value;
                    // an id of 5 becomes the subnormal double whose bits are 5 (about 2.5e-323).
                    double eid = Double.longBitsToDouble(entitypatch.getOriginal().m_19879_());
                    double animid = Double.longBitsToDouble(this.getId());
                    double jointId = Double.longBitsToDouble(this.armature.get().searchJointByName(trailInfo.joint()).getId());
                    double index = Double.longBitsToDouble(idx++);
                    // Only a trail bound to a hand consults the held item's renderer, whose own
                    // trail info is overlaid onto the animation's.
                    if (trailInfo.hand() != null) {
                        RenderItemBase itemRenderer = ClientEngine.getInstance().renderEngine.getItemRenderer(entitypatch.getAdvancedHoldingItemStack(trailInfo.hand()));
                        if (itemRenderer != null && itemRenderer.trailInfo() != null) {
                            trailInfo = itemRenderer.trailInfo().overwrite(trailInfo);
                        }
                    }

                    Level level = entitypatch.getOriginal().m_9236_();
                    boolean completedShell = false;
                    // A shell is any trail missing its particle, start or end after the renderer
                    // merge; the held item of the trail's hand, or the main hand when none is set,
                    // supplies the config. completedShell lets adaptiveTrailType prefer the bridge
                    // particle.
                    if (trailInfo.particle() == null || trailInfo.start() == null || trailInfo.end() == null) {
                        ItemStack heldItem = entitypatch.getAdvancedHoldingItemStack(trailInfo.hand() != null ? trailInfo.hand() : InteractionHand.MAIN_HAND);
                        String heldPath = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(heldItem.m_41720_())).toString();
                        trailInfo = this.completeTrail(trailInfo, entitypatch, heldPath, heldItem);
                        completedShell = true;
                    }

                    if (trailInfo.playable()) {
                        boolean editSwitch = false;
                        SimpleParticleType newParticleType = null;
                        Set<String> overlayTrailString = null;
                        Set<Integer> overlayTrailInt = null;
                        String trailTypePath;
                        // The stored particle, not particle(): TrailInfoMixin answers particle()
                        // with the global trail type for a stored swing trail.
                        SimpleParticleType oldParticleType = trailInfo.particle;
                        // Joint "Tool_R" reads the main hand and every other joint reads the off
                        // hand.
                        ItemStack item = entitypatch.getAdvancedHoldingItemStack(trailInfo.joint().equals("Tool_R") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                        ItemStack mainItem = entitypatch.getAdvancedHoldingItemStack(InteractionHand.MAIN_HAND);
                        ItemStack offItem = entitypatch.getAdvancedHoldingItemStack(InteractionHand.OFF_HAND);
                        // With an empty off hand, a "Tool_L" trail falls back to the main-hand
                        // item.
                        if (offItem.m_41720_().toString().equals("air") && trailInfo.joint().equals("Tool_L")) {
                            item = mainItem;
                        }

                        // The registry key string of the chosen item, for example
                        // "minecraft:iron_sword", is the lookup key for weapon configs.
                        String itemPath = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(item.m_41720_())).toString();
                        if (entitypatch.getOriginal() instanceof Player player) {
                            WeaponConfig weaponConfig = null;
                            // A fresh TrailData stands in when the player has no TRAIL_DATA
                            // capability, so config is never null below.
                            TrailData config = new TrailData();
                            Optional<ITrailTextureData> trailTexture = player.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve();
                            Optional<ITrailData> trailData = player.getCapability(zylob.TRAIL_DATA).resolve();
                            if (trailTexture.isPresent()) {
                                weaponConfig = trailTexture.get().getTextureData().get(itemPath);
                            }

                            if (trailData.isPresent()) {
                                config = TrailData.getInstance(trailData.get());
                            }

                            // A blank or missing trailType in the weapon config falls through to
                            // the adaptive or player-chosen type.
                            trailTypePath = weaponConfig != null && weaponConfig.trailType() != null && !weaponConfig.trailType().equals("")
                                    ? weaponConfig.trailType()
                                    : this.adaptiveTrailType(player, weaponConfig, completedShell);
                            // Choosing "epicfight:swing_trail" means "use the player's own pick",
                            // so the name is swapped for the display name of the player's stored
                            // trail type id; editSwitch also enables the numbered overlays further
                            // down.
                            editSwitch = trailTypePath.equals("epicfight:swing_trail");
                            if (editSwitch) {
                                trailTypePath = lobConfig.getTrailTypeDisplay(config.getTrailTypeID());
                            }

                            newParticleType = lobConfig.getTrailTypeFromString(trailTypePath);
                            // Copied into a new set so the player's overlay collection is not
                            // touched here.
                            overlayTrailInt = new HashSet<>(lobConfig.getPlayerOverlayTrail(player));
                            if (weaponConfig != null) {
                                overlayTrailString = new HashSet<>(weaponConfig.overlaysSet());
                            }
                        } else {
                            // Non-players use the shared weapon config reader's trail type, else
                            // the global TRAIL_TYPE setting, instead of player capabilities.
                            WeaponConfig weaponConfig = WeaponConfigReader.getConfig().get(itemPath);

                            trailTypePath = weaponConfig != null && weaponConfig.trailType() != null && !weaponConfig.trailType().equals("")
                                    ? weaponConfig.trailType()
                                    : lobConfig.getTrailTypeDisplay(lobConfig.TRAIL_TYPE.get());
                            newParticleType = lobConfig.getTrailTypeFromString(trailTypePath);
                            overlayTrailInt = lobConfig.getCurrentOverlayTrail();
                            editSwitch = trailTypePath.equals("epicfight:swing_trail");
                        }

                        // A matching rule overrides both the type and the overlays chosen above; a
                        // rule naming the swing trail resolves to the player's own type only for
                        // players, while non-players keep "epicfight:swing_trail".
                        WeaponTrailRule rule = WeaponTrailRules.resolve(entitypatch.getOriginal(), item);
                        if (rule != null) {
                            if (rule.hasTrailType()) {
                                trailTypePath = rule.trailType();
                                editSwitch = trailTypePath.equals("epicfight:swing_trail");
                                if (editSwitch) {
                                    if (entitypatch.getOriginal() instanceof Player rulePlayer) {
                                        trailTypePath = lobConfig.getTrailTypeDisplay(lobConfig.getPlayerTrailType(rulePlayer));
                                    }
                                }

                                newParticleType = lobConfig.getTrailTypeFromString(trailTypePath);
                            }

                            if (rule.hasOverlays()) {
                                overlayTrailString = new HashSet<>(rule.overlays());
                            }
                        }

                        // Without a rule trail type, any stored particle other than SWING_TRAIL
                        // wins over the config choice. Shells built by completeTrail carry
                        // SWING_TRAIL and keep the configured type, while a null stored particle
                        // also yields null, so no main trail spawns.
                        if ((rule == null || !rule.hasTrailType()) && oldParticleType != EpicFightParticles.SWING_TRAIL.get()) {
                            newParticleType = oldParticleType;
                        }

                        if (this.check(trailTypePath, entitypatch, trailInfo.hand(), itemPath) && newParticleType != null) {
                            // Argument order (entity, 0, animation, joint, index, token) must
                            // match what the trail particle providers unpack.
                            level.m_7106_(newParticleType, eid, 0.0, animid, jointId, index, this.zylob$handOff(entitypatch, trailInfo));
                        }

                        // Named overlays from the weapon config or rule take precedence; the
                        // numbered overlays only apply when the swing-trail choice was made, for
                        // example editSwitch true with overlays {1, 3} spawns two extra trails.
                        if (overlayTrailString == null || overlayTrailString.size() <= 0) {
                            if (editSwitch && overlayTrailInt.size() > 0) {
                                for(int i : overlayTrailInt) {
                                    String overlayTrailPath = lobConfig.getOverlayTrailDisplay(i);
                                    if (this.check(overlayTrailPath, entitypatch, trailInfo.hand(), itemPath)) {
                                        SimpleParticleType particleType = lobConfig.getTrailTypeFromString(overlayTrailPath);
                                        if (particleType != null) {
                                            // Each overlay spawn calls zylob$handOff again, so
                                            // every particle gets its own registry token.
                                            level.m_7106_(particleType, eid, 0.0, animid, jointId, index, this.zylob$handOff(entitypatch, trailInfo));
                                        }
                                    }
                                }
                            }
                        } else {
                            for(String overlayTrailPath : overlayTrailString) {
                                if (this.check(overlayTrailPath, entitypatch, trailInfo.hand(), itemPath)) {
                                    SimpleParticleType particleType = lobConfig.getTrailTypeFromString(overlayTrailPath);
                                    if (particleType != null) {
                                        level.m_7106_(particleType, eid, 0.0, animid, jointId, index, this.zylob$handOff(entitypatch, trailInfo));
                                    }
                                }
                            }
                        }
                    }
                }

            });
        }

        // Begin events run with both time arguments 0.0F.
        this.getProperty(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS).ifPresent((events) -> {
            for(AnimationEvent.SimpleEvent<?> event : events) {
                event.execute(entitypatch, this.getAccessor(), 0.0F, 0.0F);
            }

        });
        // Only player patches have an event listener; the event carries this animation instance.
        if (entitypatch instanceof PlayerPatch<?> playerpatch) {
            playerpatch.getEventListener().triggerEvents(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, new AnimationBeginEvent(playerpatch, self));
        }

    }

    /**
     * Hands the trail, completed or not, to the particle provider under a TrailSpawnRegistry
     * token carried in the raw bits of addParticle's last argument.
     */
    @Unique
    private double zylob$handOff(LivingEntityPatch<?> entitypatch, TrailInfo trailInfo) {
        // Every call registers a fresh entry, so two spawns for one trail get different tokens.
        int token = TrailSpawnRegistry.offer(entitypatch, this.armature.get().searchJointByName(trailInfo.joint()), (StaticAnimation)(Object)this, trailInfo);
        return Double.longBitsToDouble(token);
    }

    /**
     * Builds a complete swing-trail TrailInfo for a trail lacking a particle, start or end, using
     * the item's weapon config, or an adaptive config when the item has none, and filling each
     * unset field with a default.
     */
    @Unique
    private TrailInfo completeTrail(TrailInfo source, LivingEntityPatch<?> entitypatch, String itemPath, ItemStack heldItem) {
        // Any failure returns the shell unchanged; for example, with no config and adaptive trails
        // off, config.beginPos() on null throws and lands in the catch.
        try {
            WeaponConfig config = null;
            if (entitypatch.getOriginal() instanceof Player player) {
                Optional<ITrailTextureData> cap = player.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve();
                if (cap.isPresent()) {
                    config = TrailTextureData.getInstance(cap.get()).getTextureData().get(itemPath);
                }
            }

            // Without the item's own config the adaptive trail completes the shell, unless adaptive
            // trails are off; the shell then stays unplayable and spawns nothing.
            if (config == null && AdaptiveTrailBridge.isEnabled()) {
                config = AdaptiveTrailBridge.create(heldItem);
            }

            float[] begin = config.beginPos();
            float[] end = config.endPos();
            // Fewer than three coordinates fall back to a short blade near the hand: begin (0,
            // 0.05, -0.2), end (0, -0.05, -1.0).
            if (begin == null || begin.length < 3) {
                begin = new float[]{0.0F, 0.05F, -0.2F};
            }

            if (end == null || end.length < 3) {
                end = new float[]{0.0F, -0.05F, -1.0F};
            }

            float startTime = TrailInfoCompat.isValidTime(source.startTime()) ? source.startTime() : 0.0F;
            // The end must be valid and strictly after the start, otherwise it becomes start plus
            // one; a start of 0.3 with an end of 0.2 gives an end of 1.3.
            float endTime = TrailInfoCompat.isValidTime(source.endTime()) && source.endTime() > startTime ? source.endTime() : startTime + 1.0F;
            // Non-positive lifetime, update interval and interpolation counts become 6, 1 and 5.
            int lifetime = source.trailLifetime() > 0 ? source.trailLifetime() : 6;
            int interval = source.updateInterval() > 0 ? source.updateInterval() : 1;
            int interpolations = source.interpolateCount() > 0 ? source.interpolateCount() : 5;
            ResourceLocation texture = source.texturePath() != null ? source.texturePath() : TrailInfoCompat.GENERIC_TRAIL_TEXTURE;
            // The type is SWING_TRAIL and the colour is white, so in begin the configured or
            // player trail type replaces this particle rather than the shell's own.
            return TrailInfo.builder().joint(source.joint()).itemSkinHand(source.hand()).startPos(new Vec3(begin[0], begin[1], begin[2])).endPos(new Vec3(end[0], end[1], end[2])).type(EpicFightParticles.SWING_TRAIL.get()).time(startTime, endTime).fadeTime(TrailInfoCompat.isValidTime(source.fadeTime()) ? source.fadeTime() : 0.0F).r(1.0F).g(1.0F).b(1.0F).interpolations(interpolations).lifetime(lifetime).updateInterval(interval).texture(texture).create();
        } catch (Throwable t) {
            return source;
        }
    }

    @Unique
    private String adaptiveTrailType(Player player, WeaponConfig weaponConfig, boolean completedShell) {
        // The bridge's configured particle is used only for a completed shell (a weapon without
        // an Epic Fight trail) whose item has no weapon config, when the bridge is enabled and
        // the value is non-empty. Otherwise the player's chosen trail type is used.
        if (completedShell && weaponConfig == null && AdaptiveTrailBridge.isEnabled()) {
            String configured = AdaptiveTrailBridge.configuredParticle();
            if (!configured.isEmpty()) {
                return configured;
            }
        }

        // The player's stored trail type index is turned into its display name, the same string
        // form weapon configs use.
        return lobConfig.getTrailTypeDisplay(lobConfig.getPlayerTrailType(player));
    }

    /**
     * Decides whether a given trail type may spawn; it is false when the name resolves to no
     * particle type, and for players when the ender rift trail has neither a rule nor an available
     * texture.
     */
    @Unique
    private boolean check(String particleType, LivingEntityPatch<?> livingEntityPatch, InteractionHand interactionHand, String itemPath) {
        if (lobConfig.getTrailTypeFromString(particleType) == null) {
            return false;
        } else if (livingEntityPatch.getOriginal() instanceof Player player) {
            // The config key comes from the trail's hand item, which can differ from the
            // joint-based item used in begin.
            ItemStack attackingItemStack = livingEntityPatch.getAdvancedHoldingItemStack(interactionHand);
            TrailTextureData trailTextureData = new TrailTextureData();
            Optional<ITrailTextureData> trailTexture = player.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve();
            if (trailTexture.isPresent()) {
                trailTextureData = TrailTextureData.getInstance(trailTexture.get());
            }

            String key = getWeaponKey(attackingItemStack);
            WeaponConfig config = trailTextureData.getTextureData().get(key);
            // A player without a config for this item may spawn any resolvable type.
            if (config == null) {
                WeaponTrailRules.resolve(livingEntityPatch.getOriginal(), attackingItemStack);
                return true;
            } else if (particleType.equals("zylob:ender_rift_trail")) {
                try {
                    WeaponTrailRule riftRule = WeaponTrailRules.resolve(livingEntityPatch.getOriginal(), attackingItemStack);
                    // A rule granting the ender rift trail allows it regardless of texture paths.
                    if (riftRule != null && riftRule.hasEnderRiftTrail()) {
                        return true;
                    }
                    // Falls back to the weapon's own rift texture, then the global
                    // ENDER_RIFT_TEXTURE_PATH setting; if both return false the rift trail is
                    // skipped.
                    return texturePathIsPresent(config.enderRiftTrail()) || texturePathIsPresent(lobConfig.ENDER_RIFT_TEXTURE_PATH.get());
                } catch (Exception e) {
                    // An exception here allows the trail rather than blocking it.
                    return true;
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Unique
    @OnlyIn(Dist.CLIENT)
    private static boolean texturePathIsPresent(String path) {
        try {
            // Any exception from the bridge counts as false.
            return !AdaptiveTrailBridge.texturePathIsPresent(path);
        } catch (Exception ignored) {
            return false;
        }
    }

    @Unique
    private static String getWeaponKey(ItemStack itemStack) {
        // An empty stack maps to "minecraft:air" without a registry lookup; other stacks use their
        // item's registry key.
        return itemStack.m_41619_() ? "minecraft:air" : Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(itemStack.m_41720_())).toString();
    }
}
