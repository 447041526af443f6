/*
 * Decides whether Epic Fight trail data describes a swing trail that can be drawn.
 */
package com.DravoDor.zylob.util;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.particle.EpicFightParticles;

public final class TrailInfoCompat {

    public static final ResourceLocation GENERIC_TRAIL_TEXTURE =
            new ResourceLocation("epicfight", "textures/particle/swing_trail.png");

    private TrailInfoCompat() {
    }

    /**
     * Rejects NaN and negative times; zero is accepted.
     */
    public static boolean isValidTime(float value) {
        return !Float.isNaN(value) && value >= 0.0F;
    }

    public static boolean playable(TrailInfo trailInfo) {
        // Requires the particle to be the registered `SWING_TRAIL` instance, plus a non-empty
        // joint name, valid start and end times, and positive interpolation count and lifetime.
        if (trailInfo == null
                || trailInfo.particle == null
                || trailInfo.start == null
                || trailInfo.end == null
                || trailInfo.particle != EpicFightParticles.SWING_TRAIL.get()
                || trailInfo.joint == null
                || trailInfo.joint.isEmpty()
                || !isValidTime(trailInfo.startTime)
                || !isValidTime(trailInfo.endTime)
                || trailInfo.interpolateCount <= 0
                || trailInfo.trailLifetime <= 0
        ) {
            return false;
        }

        // The texture path is checked last; being non-null is the final requirement.
        return trailInfo.texturePath != null;
    }
}
