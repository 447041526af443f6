// Stand-in host: the launcher's render commands. A frame renders the level of the current client
// (LevelRenderer.renderLevel, which reaches its "particles" step) and prints what was drawn, in
// order: the particles by render type and every draw and post pass with its samplers and target.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EffectInstance;

public final class RenderCommands {
    private static int frames;

    private RenderCommands() {
    }

    static void register() {
        Main.command("frame", "[n]: renders n frames of the level and prints what each drew", (args, out) -> {
            for (int i = args.isEmpty() ? 1 : Integer.parseInt(args.get(0)); i > 0; i--) frame(out);
        });
        Main.command("shaders", "prints the post programs and core shaders loaded, and whether a shader pack is in use", (args, out) -> shaders(out));
    }

    private static void frame(PrintStream out) {
        RenderSystem.takeLog();
        Minecraft.m_91087_().f_91063_.renderLevel(1.0F);
        List<String> drawn = RenderSystem.takeLog();
        out.println("  frame " + ++frames + (drawn.isEmpty() ? ": nothing drawn" : ":"));
        drawn.forEach(line -> out.println("    " + line));
    }

    private static void shaders(PrintStream out) throws Exception {
        out.println("  post programs:");
        for (EffectInstance effect : EffectInstance.loaded()) out.println("    " + effect);
        out.println("  core shaders registered by mods:");
        Minecraft.m_91087_().f_91063_.shaders().values().forEach(shader -> out.println("    " + shader));
        Class<?> helper = Class.forName("com.DravoDor.zylob.shader.ShaderHelper", true, RenderCommands.class.getClassLoader());
        out.println("  ShaderHelper.isShaderPackInUse() = " + helper.getMethod("isShaderPackInUse").invoke(null));
    }
}
