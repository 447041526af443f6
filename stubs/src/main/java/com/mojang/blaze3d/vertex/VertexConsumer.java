// Stand-in for Blaze3D's VertexConsumer: where particles and passes write their vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** endVertex */
    void m_5752_();
}
