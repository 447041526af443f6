// Stand-in for Minecraft's ShaderInstance (a core shader): reads its JSON,
// <namespace>:shaders/core/<name>.json, and the vertex and fragment files it names through the
// resources, throwing IOException when one is missing or the JSON is broken, as the game does.
// Its samplers and uniforms are plain values; nothing is compiled.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class ShaderInstance {
    private final String name;
    private final VertexFormat format;
    final List<String> samplerNames = new ArrayList<>();
    final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceManager resources, ResourceLocation location, VertexFormat format) throws IOException {
        this(resources, location, "shaders/core/", format);
    }

    ShaderInstance(ResourceManager resources, ResourceLocation location, String folder, VertexFormat format) throws IOException {
        this.name = location.toString();
        this.format = format;
        ResourceLocation file = new ResourceLocation(location.getNamespace(), folder + location.getPath() + ".json");
        try (Reader reader = resources.m_215593_(file).m_215508_()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (String stage : new String[]{"vertex", "fragment"}) {
                ResourceLocation program = new ResourceLocation(json.get(stage).getAsString());
                String extension = stage.equals("vertex") ? ".vsh" : ".fsh";
                // Only looks the stage file up, so a missing one throws; its source is never read
                // or compiled, unlike the game.
                resources.m_215593_(new ResourceLocation(program.getNamespace(), folder + program.getPath() + extension));
            }
            if (json.has("samplers")) {
                for (JsonElement sampler : json.getAsJsonArray("samplers")) {
                    samplerNames.add(sampler.getAsJsonObject().get("name").getAsString());
                }
            }
            if (json.has("uniforms")) {
                for (JsonElement element : json.getAsJsonArray("uniforms")) {
                    JsonObject uniform = element.getAsJsonObject();
                    // Unlike the game, which copies a lone value into every slot and rejects other
                    // count mismatches, this takes the first count values, throws only when too
                    // few, and ignores type.
                    float[] values = new float[uniform.get("count").getAsInt()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = uniform.getAsJsonArray("values").get(i).getAsFloat();
                    }
                    uniforms.put(uniform.get("name").getAsString(), new Uniform(values));
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + file + ": " + e, e);
        }
    }

    /** getName */
    public String m_173365_() {
        return name;
    }

    @Override
    public String toString() {
        return name + " (" + (format == null ? "" : format + ", ") + "samplers " + samplerNames + ", uniforms " + uniforms.keySet() + ")";
    }
}
