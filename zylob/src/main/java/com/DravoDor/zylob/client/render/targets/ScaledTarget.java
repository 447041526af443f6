package com.DravoDor.zylob.client.render.targets;

import com.mojang.blaze3d.pipeline.RenderTarget;

/**
 * A render target kept at a fixed scale of the size it is given: resize(w, h) makes it
 * w * scaleX by h * scaleY, at least 1 x 1.
 */
public class ScaledTarget extends RenderTarget {
    private final float scaleX;
    private final float scaleY;

    public ScaledTarget(float scaleX, float scaleY, int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        m_83941_(width, height, onOsx);
    }

    @Override
    public void m_83941_(int width, int height, boolean onOsx) {
        super.m_83941_(Math.max(1, (int) (width * scaleX)), Math.max(1, (int) (height * scaleY)), onOsx);
    }
}
