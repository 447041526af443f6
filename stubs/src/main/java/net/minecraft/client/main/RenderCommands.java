// Stand-in host: the launcher's render commands. A frame renders the level of the current client
// (LevelRenderer.renderLevel, which reaches its "particles" step) and prints what was drawn, in
// order: the particles by render type and every draw and post pass with its samplers and target.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.renderer.EffectInstance;
import net.minecraft.resources.ResourceLocation;

public final class RenderCommands {
    private static int frames;

    private RenderCommands() {
    }

    static void register() {
        Main.command("frame", "[n]: renders n frames of the level and prints what each drew", (args, out) -> {
            for (int i = args.isEmpty() ? 1 : Integer.parseInt(args.get(0)); i > 0; i--) frame(out);
        });
        Main.command("render-particle", "<render type class> <id...>: adds a one-quad particle, gone at the next tick, drawn with the render type that class makes from the ids",
                RenderCommands::renderParticle);
        Main.command("shaders", "prints the post programs and core shaders loaded, and whether a shader pack is in use", (args, out) -> shaders(out));
    }

    private static void frame(PrintStream out) {
        RenderSystem.takeLog();
        Minecraft.m_91087_().f_91063_.renderLevel(1.0F);
        List<String> drawn = RenderSystem.takeLog();
        out.println("  frame " + ++frames + (drawn.isEmpty() ? ": nothing drawn" : ":"));
        drawn.forEach(line -> out.println("    " + line));
    }

    private static void renderParticle(List<String> args, PrintStream out) throws Exception {
        Object[] ids = args.subList(1, args.size()).stream().map(ResourceLocation::new).toArray();
        Class<?>[] types = new Class<?>[ids.length];
        Arrays.fill(types, ResourceLocation.class);
        Constructor<?> constructor = Class.forName(args.get(0), true, RenderCommands.class.getClassLoader()).getConstructor(types);
        ParticleRenderType type = (ParticleRenderType) constructor.newInstance(ids);
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91061_.add(new Particle(minecraft.f_91073_, 0, 0, 0) {
            @Override
            public void m_5744_(VertexConsumer consumer, Camera camera, float partialTick) {
                for (int corner = 0; corner < 4; corner++) {
                    consumer.m_5483_(corner & 1, corner >> 1, 0).m_5752_();
                }
            }

            @Override
            public ParticleRenderType m_7556_() {
                return type;
            }
        });
        out.println("  added a particle of " + type);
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
