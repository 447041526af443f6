// Stand-in for Epic Fight's AnimationProperty: a typed key of an animation's properties.
package yesman.epicfight.api.animation.property;

import java.util.List;

public class AnimationProperty<T> {
    private final String name;

    public AnimationProperty(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class StaticAnimationProperty<T> extends AnimationProperty<T> {
        public static final StaticAnimationProperty<Boolean> NO_PHYSICS = new StaticAnimationProperty<>("no_physics");
        public static final StaticAnimationProperty<List<AnimationEvent.SimpleEvent<?>>> ON_BEGIN_EVENTS = new StaticAnimationProperty<>("on_begin_events");

        public StaticAnimationProperty(String name) {
            super(name);
        }
    }
}
