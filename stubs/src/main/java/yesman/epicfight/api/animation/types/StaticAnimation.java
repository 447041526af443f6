// Stand-in for Epic Fight's StaticAnimation: an animation of an armature with properties (trail
// effects, no-physics, begin events). begin() runs as it starts playing: on the logical client it
// adds each playable trail's particle, passing the entity, animation, joint and trail index in
// the raw bits of addParticle's arguments, as the trail particle providers read them.
package yesman.epicfight.api.animation.types;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;

import yesman.epicfight.api.animation.AnimationClip;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationVariables;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.property.AnimationEvent;
import yesman.epicfight.api.animation.property.AnimationProperty;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;
import yesman.epicfight.world.entity.eventlistener.AnimationBeginEvent;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class StaticAnimation extends DynamicAnimation {
    public static final AnimationVariables.IndependentAnimationVariableKey<Boolean> HAD_NO_PHYSICS = new AnimationVariables.IndependentAnimationVariableKey<>("had_no_physics");

    protected final AssetAccessor<? extends Armature> armature;
    private final Map<AnimationProperty<?>, Object> properties = new HashMap<>();
    private final AnimationClip clip;
    private final float swingFrom;
    private final float swingTo;

    /** An animation that swings the arms from one angle to another (degrees about X) over its length. */
    public StaticAnimation(float totalTime, AssetAccessor<? extends Armature> armature, float swingFrom, float swingTo) {
        super(totalTime);
        this.armature = armature;
        this.clip = new AnimationClip(totalTime);
        this.swingFrom = swingFrom;
        this.swingTo = swingTo;
    }

    public <V> StaticAnimation addProperty(AnimationProperty<V> property, V value) {
        properties.put(property, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <V> Optional<V> getProperty(AnimationProperty<V> propertyType) {
        return Optional.ofNullable((V) properties.get(propertyType));
    }

    @SuppressWarnings("unchecked")
    public <A extends DynamicAnimation> AnimationManager.AnimationAccessor<A> getAccessor() {
        return (AnimationManager.AnimationAccessor<A>) accessor();
    }

    public int getId() {
        return accessor() == null ? -1 : accessor().id();
    }

    public AnimationClip getAnimationClip() {
        return clip;
    }

    @Override
    public Pose getPoseByTime(float time) {
        // This stub computes the pose rather than reading it from the clip, unlike Epic Fight,
        // which samples the clip's keyframes for every joint. Here both arms turn about X at the
        // same angle, moving linearly from swingFrom to swingTo as time runs from 0 to totalTime.
        // The fraction is clamped to 0..1, and a length of zero or less holds swingFrom. Root,
        // Chest and both Tool joints stay identity.
        float t = totalTime <= 0 ? 0 : Math.min(1, Math.max(0, time / totalTime));
        float angle = (float) Math.toRadians(swingFrom + (swingTo - swingFrom) * t);
        Pose pose = new Pose();
        pose.put("Root", new OpenMatrix4f());
        pose.put("Chest", new OpenMatrix4f());
        pose.put("Arm_R", OpenMatrix4f.rotationX(angle));
        pose.put("Arm_L", OpenMatrix4f.rotationX(angle));
        pose.put("Tool_R", new OpenMatrix4f());
        pose.put("Tool_L", new OpenMatrix4f());
        return pose;
    }

    public void begin(LivingEntityPatch<?> entitypatch) {
        LivingEntity entity = entitypatch.getOriginal();
        this.<Boolean>getProperty(AnimationProperty.StaticAnimationProperty.NO_PHYSICS).ifPresent(val -> {
            if (val) {
                entitypatch.getAnimator().getVariables().put(HAD_NO_PHYSICS, this.getAccessor(), entity.f_19794_);
                entity.f_19794_ = true;
            }
        });
        if (entitypatch.isLogicalClient()) {
            this.<List<TrailInfo>>getProperty(ClientAnimationProperties.TRAIL_EFFECT).ifPresent(trailInfos -> {
                int idx = 0;
                for (TrailInfo trailInfo : trailInfos) {
                    double eid = Double.longBitsToDouble(entity.m_19879_());
                    double animid = Double.longBitsToDouble(getId());
                    double jointId = Double.longBitsToDouble(armature.get().searchJointByName(trailInfo.joint()).getId());
                    double index = Double.longBitsToDouble(idx++);
                    if (trailInfo.playable()) {
                        entity.m_9236_().m_7106_(trailInfo.particle(), eid, 0.0D, animid, jointId, index, 0.0D);
                    }
                }
            });
        }
        this.<List<AnimationEvent.SimpleEvent<?>>>getProperty(AnimationProperty.StaticAnimationProperty.ON_BEGIN_EVENTS).ifPresent(events -> {
            for (AnimationEvent.SimpleEvent<?> event : events) {
                event.execute(entitypatch, this.getAccessor(), 0.0F, 0.0F);
            }
        });
        if (entitypatch instanceof PlayerPatch<?> playerpatch) {
            playerpatch.getEventListener().triggerEvents(PlayerEventListener.EventType.ANIMATION_BEGIN_EVENT, new AnimationBeginEvent(playerpatch, this));
        }
    }
}
