// Stand-in for Epic Fight's AnimationManager: the registered animations, by id and by name.
package yesman.epicfight.api.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.asset.AssetAccessor;

public class AnimationManager {
    private static final List<AnimationAccessor<?>> BY_ID = new ArrayList<>();
    private static final Map<ResourceLocation, AnimationAccessor<?>> BY_NAME = new LinkedHashMap<>();

    public interface AnimationAccessor<A extends DynamicAnimation> extends AssetAccessor<A> {
        int id();
    }

    private record Accessor<A extends DynamicAnimation>(int id, ResourceLocation registryName, A animation) implements AnimationAccessor<A> {
        @Override
        public A get() {
            return animation;
        }
    }

    public static <A extends DynamicAnimation> AnimationAccessor<A> register(ResourceLocation name, A animation) {
        AnimationAccessor<A> accessor = new Accessor<>(BY_ID.size(), name, animation);
        BY_ID.add(accessor);
        BY_NAME.put(name, accessor);
        animation.setAccessor(accessor);
        return accessor;
    }

    @SuppressWarnings("unchecked")
    public static <A extends DynamicAnimation> AnimationAccessor<A> byId(int id) {
        return id >= 0 && id < BY_ID.size() ? (AnimationAccessor<A>) BY_ID.get(id) : null;
    }

    @SuppressWarnings("unchecked")
    public static <A extends DynamicAnimation> AnimationAccessor<A> byKey(ResourceLocation name) {
        return (AnimationAccessor<A>) BY_NAME.get(name);
    }

    public static Map<ResourceLocation, AnimationAccessor<?>> all() {
        return BY_NAME;
    }
}
