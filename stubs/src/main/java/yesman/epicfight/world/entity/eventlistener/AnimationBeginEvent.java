// Stand-in for Epic Fight's AnimationBeginEvent.
package yesman.epicfight.world.entity.eventlistener;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class AnimationBeginEvent {
    private final PlayerPatch<?> playerpatch;
    private final StaticAnimation animation;

    public AnimationBeginEvent(PlayerPatch<?> playerpatch, StaticAnimation animation) {
        this.playerpatch = playerpatch;
        this.animation = animation;
    }

    public PlayerPatch<?> getPlayerPatch() {
        return playerpatch;
    }

    public StaticAnimation getAnimation() {
        return animation;
    }
}
