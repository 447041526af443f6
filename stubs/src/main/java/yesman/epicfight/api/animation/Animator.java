// Stand-in for Epic Fight's Animator: plays an entity's animations (one base layer here): begin
// when one starts, the pose at each moment, back to the idle animation when one ends.
package yesman.epicfight.api.animation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class Animator {
    private final LivingEntityPatch<?> entitypatch;
    private final AnimationVariables variables = new AnimationVariables();
    private final AssetAccessor<? extends StaticAnimation> idle;
    private final AnimationPlayer player;

    public Animator(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends StaticAnimation> idle) {
        this.entitypatch = entitypatch;
        this.idle = idle;
        this.player = new AnimationPlayer(idle);
    }

    public AnimationVariables getVariables() {
        return variables;
    }

    /** The player of the layer the animation plays on; null asks for the base layer. */
    public AnimationPlayer getPlayerFor(DynamicAnimation animation) {
        return player;
    }

    public void playAnimation(AssetAccessor<? extends StaticAnimation> animation) {
        player.setPlayAnimation(animation);
        animation.get().begin(entitypatch);
    }

    /** The pose between the last tick and this one. */
    public Pose getPose(float partialTicks) {
        float time = player.getPrevElapsedTime() + (player.getElapsedTime() - player.getPrevElapsedTime()) * partialTicks;
        return player.getAnimation().get().getPoseByTime(time);
    }

    public void tick() {
        player.tick();
        if (player.isEnd() && player.getAnimation() != idle) {
            player.setPlayAnimation(idle);
        }
    }
}
