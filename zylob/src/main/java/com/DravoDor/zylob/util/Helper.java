package com.DravoDor.zylob.util;

/**
 * 刀光颜色的增亮处理（BRIGHTER 开启时使用）。
 */
public final class Helper {

    private Helper() {}

    /**
     * Raises each channel by 30% and lifts it 15% of the way to full, keeping the hue. Channels
     * are clamped to the colour's own range: 0-255 when any channel is above 1, otherwise 0-1.
     * For example (80, 200, 255) becomes (142.25, 255, 255).
     */
    public static float[] applyEnhancedBrightnessBoost(float r, float g, float b) {
        float max = Math.max(r, Math.max(g, b)) > 1.0F ? 255.0F : 1.0F;
        float[] boosted = {r, g, b};
        for (int i = 0; i < boosted.length; i++) {
            boosted[i] = Math.min(max, boosted[i] * 1.3F + max * 0.15F);
        }
        return boosted;
    }
}
