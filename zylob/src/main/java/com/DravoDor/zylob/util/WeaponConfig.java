/*
 * Record holding one weapon's trail settings: color channels, begin and end positions, texture
 * path, trail type, overlays, rift trail, and the static particle trail's particle set and count.
 * The record does not copy its arrays or sets, so they stay shared with whoever built it.
 */
package com.DravoDor.zylob.util;

import java.util.Arrays;
import java.util.Set;

public record WeaponConfig(
        int[] color,
        float[] beginPos,
        float[] endPos,
        String texturePath,
        String trailType,
        Set<String> overlaysSet,
        String enderRiftTrail,
        Set<String> staticParticleTrailParticleSet,
        int staticParticleTrailCount
) {
    /**
     * Arrays print their elements, null sets print as "null", and the count is appended last.
     */
    public String toString() {
        return "WeaponConfig{color=" + Arrays.toString(this.color)
                + " beginPos=" + Arrays.toString(this.beginPos)
                + " endPos=" + Arrays.toString(this.endPos)
                + " texturePath=" + this.texturePath
                + " trailType='" + this.trailType + '\''
                + ", overlaysSet=" + (this.overlaysSet == null ? "null" : Arrays.toString(this.overlaysSet.toArray()))
                + ", enderRiftTrail='" + this.enderRiftTrail + '\''
                + ", staticParticleTrailParticleSet=" + (this.staticParticleTrailParticleSet == null ? "null" : Arrays.toString(this.staticParticleTrailParticleSet.toArray()))
                + ", staticParticleTrailCount= " + staticParticleTrailCount;
    }
}
