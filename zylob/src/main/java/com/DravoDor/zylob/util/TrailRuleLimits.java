/*
 * Holds shared numeric bounds for trail rule values; the class cannot be instantiated.
 */
package com.DravoDor.zylob.util;

public final class TrailRuleLimits {

    /**
     * 规则动作里颜色通道的最大值。
     */
    public static final int COLOR_MAX = 255;

    /**
     * 静态刀光数量的取值上限。
     */
    public static final int MAX_STATIC_COUNT = 1024;

    private TrailRuleLimits() {}
}
