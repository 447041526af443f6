// Stand-in for Blaze3D's RenderSystem. GL state calls do nothing (there is no GPU); what the
// stand-in keeps is what a frame capture shows: the target bound for writing, the post program in
// use, the texture ids with what they hold, and a log of the draws, for the launcher to print.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final List<Object> TEXTURES = new ArrayList<>();
    private static final List<String> DRAWN = new ArrayList<>();
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static RenderTarget writeTarget;
    private static String program;

    public static void viewport(int x, int y, int width, int height) {
    }

    public static void texParameter(int target, int name, int value) {
    }

    /** depthMask */
    public static void m_69458_(boolean write) {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    // What the stand-in records in place of GPU work.

    /** A new texture id; the texture is described by its owner's toString. */
    public static int newTexture(Object owner) {
        TEXTURES.add(owner);
        return TEXTURES.size();
    }

    public static String texture(int id) {
        return id >= 1 && id <= TEXTURES.size() ? String.valueOf(TEXTURES.get(id - 1)) : "texture " + id;
    }

    public static void bindWrite(RenderTarget target) {
        writeTarget = target;
    }

    /** The post program in use (EffectInstance apply/clear) with its samplers, or null. */
    public static void useProgram(String description) {
        program = description;
    }

    public static void log(String line) {
        DRAWN.add(line);
    }

    /** Records one draw of the given vertices into the target bound for writing. */
    public static void draw(int vertices, boolean withShader, String detail) {
        String into = " -> " + (writeTarget == null ? "window" : writeTarget);
        if (!withShader && program != null) {
            log("pass " + program + into);
        } else {
            log("  draw " + vertices + " vertices" + (SHADER_TEXTURES[0] == null ? "" : " of " + SHADER_TEXTURES[0]) + detail + into);
        }
    }

    /** The draws since the last call, and forgets them. */
    public static List<String> takeLog() {
        List<String> lines = new ArrayList<>(DRAWN);
        DRAWN.clear();
        return lines;
    }
}
