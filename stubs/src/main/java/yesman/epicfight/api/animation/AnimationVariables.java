// Stand-in for Epic Fight's AnimationVariables: values an animator keeps per animation.
package yesman.epicfight.api.animation;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationVariables {
    private final Map<String, Object> values = new HashMap<>();

    public <T> void put(IndependentAnimationVariableKey<T> key, AssetAccessor<? extends DynamicAnimation> animation, T value) {
        values.put(key.name + "@" + animation.registryName(), value);
    }

    public static class IndependentAnimationVariableKey<T> {
        private final String name;

        public IndependentAnimationVariableKey(String name) {
            this.name = name;
        }
    }
}
