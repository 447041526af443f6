// Stand-in for Blaze3D's BufferBuilder: counts the vertices written between begin and end.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;
    private final java.util.Set<String> colors = new java.util.TreeSet<>();
    private final java.util.Set<Integer> lights = new java.util.TreeSet<>();

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices = 0;
        colors.clear();
        lights.clear();
    }

    @Override
    public VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        colors.add(String.format(java.util.Locale.ROOT, "%.2f/%.2f/%.2f/%.2f", red, green, blue, alpha));
        return this;
    }

    @Override
    public VertexConsumer setLight(int packedLight) {
        lights.add(packedLight);
        return this;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        // Coordinates are ignored here, unlike Blaze3D, whose builder writes the position into its
        // buffer; only counts, colours and lights reach the draw log.
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) throw new IllegalStateException("Not building!");
        building = false;
        String detail = (colors.isEmpty() ? "" : " colour " + colors) + (lights.isEmpty() ? "" : " light " + lights);
        return new RenderedBuffer(mode, format, vertices, detail);
    }

    /** detail: the colours and lights the vertices were given, for the draw log. */
    public record RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount, String detail) {
    }
}
