// Stand-in for Epic Fight's AnimationEvent: code an animation runs at a moment of its play.
package yesman.epicfight.api.animation.property;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationEvent {
    @FunctionalInterface
    public interface Handler {
        void handle(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation);
    }

    public static class SimpleEvent<T> extends AnimationEvent {
        private final Handler handler;

        public SimpleEvent(Handler handler) {
            this.handler = handler;
        }

        public void execute(LivingEntityPatch<?> entitypatch, AssetAccessor<? extends DynamicAnimation> animation, float prevElapsed, float elapsed) {
            handler.handle(entitypatch, animation);
        }
    }
}
