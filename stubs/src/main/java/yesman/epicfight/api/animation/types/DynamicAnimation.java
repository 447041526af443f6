// Stand-in for Epic Fight's DynamicAnimation: an animation with a length and a pose at each time.
package yesman.epicfight.api.animation.types;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Pose;

public abstract class DynamicAnimation {
    protected final float totalTime;
    private AnimationManager.AnimationAccessor<? extends DynamicAnimation> accessor;

    protected DynamicAnimation(float totalTime) {
        this.totalTime = totalTime;
    }

    public void setAccessor(AnimationManager.AnimationAccessor<? extends DynamicAnimation> accessor) {
        this.accessor = accessor;
    }

    protected AnimationManager.AnimationAccessor<? extends DynamicAnimation> accessor() {
        return accessor;
    }

    public ResourceLocation getRegistryName() {
        return accessor == null ? new ResourceLocation("epicfight", "") : accessor.registryName();
    }

    public float getTotalTime() {
        return totalTime;
    }

    /** The pose at a time of the animation. */
    public abstract Pose getPoseByTime(float time);
}
