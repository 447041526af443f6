// Stand-in for Blaze3D's Uniform: a shader uniform kept as plain values.
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class Uniform {
    private final float[] values;

    public Uniform(float[] values) {
        this.values = values;
    }

    /** set(float) */
    public void m_5985_(float x) {
        values[0] = x;
    }

    /** set(float, float) */
    public void m_7971_(float x, float y) {
        values[0] = x;
        values[1] = y;
    }

    /** set(int) */
    public void m_142617_(int x) {
        values[0] = x;
    }

    /** set(Matrix4f) */
    public void m_5679_(Matrix4f matrix) {
        matrix.get(values);
    }
}
