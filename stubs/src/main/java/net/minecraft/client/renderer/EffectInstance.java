// Stand-in for Minecraft's EffectInstance (a post-pass program): reads
// <namespace>:shaders/program/<name>.json and the files it names as ShaderInstance does, and
// throws IOException when one is missing. apply puts the program and its bound samplers in use
// for the next draw, which the stand-in records.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.IntSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class EffectInstance {
    private static final List<EffectInstance> LOADED = new ArrayList<>();
    private final ShaderInstance program;
    private final Map<String, IntSupplier> samplers = new HashMap<>();

    public EffectInstance(ResourceManager resources, String name) throws IOException {
        this.program = new ShaderInstance(resources, new ResourceLocation(name), "shaders/program/", null);
        LOADED.add(this);
    }

    /** Every program loaded so far, for the launcher to print. */
    public static List<EffectInstance> loaded() {
        return LOADED;
    }

    /** setSampler */
    public void m_108954_(String name, IntSupplier textureId) {
        samplers.put(name, textureId);
    }

    /** safeGetUniform: a dummy uniform for a name the JSON does not declare */
    public Uniform m_108960_(String name) {
        Uniform uniform = program.uniforms.get(name);
        return uniform != null ? uniform : new Uniform(new float[16]);
    }

    /** apply */
    public void m_108966_() {
        StringJoiner bound = new StringJoiner(", ", " [", "]");
        for (String name : program.samplerNames) {
            IntSupplier id = samplers.get(name);
            bound.add(name + "=" + (id == null ? "unset" : RenderSystem.texture(id.getAsInt())));
        }
        RenderSystem.useProgram(getName() + bound);
    }

    /** clear */
    public void m_108965_() {
        RenderSystem.useProgram(null);
    }

    /** getName */
    public String getName() {
        return program.m_173365_();
    }

    @Override
    public String toString() {
        return program.toString();
    }
}
