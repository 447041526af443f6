// Stand-in for Epic Fight's AnimationPlayer: the animation playing on a layer and its time.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationPlayer {
    private AssetAccessor<? extends DynamicAnimation> animation;
    private float prevElapsedTime;
    private float elapsedTime;

    public AnimationPlayer(AssetAccessor<? extends DynamicAnimation> animation) {
        setPlayAnimation(animation);
    }

    public void setPlayAnimation(AssetAccessor<? extends DynamicAnimation> animation) {
        this.animation = animation;
        this.prevElapsedTime = 0;
        this.elapsedTime = 0;
    }

    public AssetAccessor<? extends DynamicAnimation> getAnimation() {
        return animation;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public float getPrevElapsedTime() {
        return prevElapsedTime;
    }

    public boolean isEnd() {
        return elapsedTime >= animation.get().getTotalTime();
    }

    /** One game tick: 1/20 second. */
    public void tick() {
        prevElapsedTime = elapsedTime;
        // The step here is always 0.05 and stops at the total time; Epic Fight's player scales it
        // by the animation's play speed.
        elapsedTime = Math.min(animation.get().getTotalTime(), elapsedTime + 0.05F);
    }
}
