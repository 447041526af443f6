// Stand-in for Blaze3D's VertexConsumer: where particles and passes write their vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    /** uv */
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** The packed light of the vertex (uv2), by the name the mod's mixin calls it. */
    default VertexConsumer setLight(int packedLight) {
        return this;
    }

    /** endVertex */
    void m_5752_();
}
