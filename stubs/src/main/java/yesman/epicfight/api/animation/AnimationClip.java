// Stand-in for Epic Fight's AnimationClip: the keyframes of an animation (here: its length).
package yesman.epicfight.api.animation;

public class AnimationClip {
    private final float clipTime;

    public AnimationClip(float clipTime) {
        this.clipTime = clipTime;
    }

    public float getClipTime() {
        return clipTime;
    }
}
