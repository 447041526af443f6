/*
 * Passes trail spawn context from the code that adds a particle to the code that builds it, using
 * only addParticle's numeric arguments. A caller stores a full context with offer and sends the
 * returned token; fromArguments later decodes the doubles back to ints, claims the token's context
 * and rebuilds the rest from the entity, animation and joint ids. The map and counter are static
 * and shared across threads, and a token must be offered before the matching take.
 */
package com.DravoDor.zylob.client.particle.trail;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.multiplayer.ClientLevel;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** 按令牌传递刀光生成上下文。 */
public final class TrailSpawnRegistry {

    public record SpawnContext(
            LivingEntityPatch<?> patch,
            Joint joint,
            StaticAnimation animation,
            TrailInfo info
    ) {
    }

    /**
     * Keyed by token; a concurrent map, so offer and take may run on different threads.
     */
    private static final Map<Integer, SpawnContext> PENDING = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    private static final int MAX_PENDING = 512;

    private TrailSpawnRegistry() {
    }

    /**
     * Always returns a positive token for take. When the counter overflows, it restarts at 1. Once
     * 512 contexts are pending, all are dropped, so older tokens then yield null.
     */
    public static int offer(LivingEntityPatch<?> patch, Joint joint, StaticAnimation animation, TrailInfo info) {
        int id = NEXT.getAndIncrement();

        // getAndIncrement wraps past Integer.MAX_VALUE to Integer.MIN_VALUE; that id is replaced
        // by 1 and the counter set to 2, since 1 is now taken.
        if (id <= 0) {
            NEXT.set(2);
            id = 1;
        }

        if (PENDING.size() >= MAX_PENDING) {
            PENDING.clear();
        }

        PENDING.put(id, new SpawnContext(patch, joint, animation, info));
        return id;
    }

    /**
     * Removing the entry means each token yields its context at most once; unknown or reused
     * tokens give null.
     */
    public static SpawnContext take(int id) {
        return PENDING.remove(id);
    }

    /**
     * 由 addParticle 的参数（原始位）得到刀光上下文：x 实体、z 动画、xSpeed 关节、ySpeed 序号、
     * zSpeed 令牌。令牌交来的刀光优先，否则读动画自己的刀光；都没有时为 null。
     */
    public static SpawnContext fromArguments(ClientLevel level, double x, double z, double xSpeed, double ySpeed, double zSpeed) {
        // Taken before the lookups below, so the token's entry is removed even when this method
        // returns null.
        SpawnContext handed = take((int) Double.doubleToRawLongBits(zSpeed));
        // Casting the raw long bits to int keeps their low 32 bits; the same decoding is used for
        // every argument.
        LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(level.m_6815_((int) Double.doubleToRawLongBits(x)), LivingEntityPatch.class);
        AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = AnimationManager.byId((int) Double.doubleToRawLongBits(z));
        if (patch == null || animation == null) {
            return null;
        }
        Joint joint = patch.getArmature().searchJointById((int) Double.doubleToRawLongBits(xSpeed));
        if (handed != null) {
            // Only the trail info comes from the token; entity, joint and animation still come
            // from the arguments.
            return new SpawnContext(patch, joint, animation.get(), handed.info());
        }
        List<TrailInfo> trails = animation.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of());
        int idx = (int) Double.doubleToRawLongBits(ySpeed);
        // With no TRAIL_EFFECT property the list is empty, so any index gives null.
        return idx < trails.size() ? new SpawnContext(patch, joint, animation.get(), trails.get(idx)) : null;
    }
}
