// Stand-in for Blaze3D's DefaultVertexFormat: the formats the mod names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** PARTICLE */
    public static final VertexFormat f_85813_ = new VertexFormat("PARTICLE");
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION");
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR");
}
