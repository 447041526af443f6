package com.DravoDor.zylob.client.particle.trail;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.client.animation.property.TrailInfo;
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
}
