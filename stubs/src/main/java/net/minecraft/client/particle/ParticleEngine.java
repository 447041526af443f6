// Stand-in for Minecraft's ParticleEngine (with Forge's render signature): particles made by the
// registered providers (Level.addParticle on the client reaches createParticle), grouped by
// render type (equal types share a queue), ticked until they die, and rendered type by type:
// begin, each particle's vertices, end. What it renders goes to the stand-in's draw log.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.Tesselator;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.Predicate;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.texture.TextureManager;

public class ParticleEngine {
    private final Map<ParticleRenderType, Queue<Particle>> particles = new LinkedHashMap<>();
    private final TextureManager textureManager;
    private final Queue<Particle> toAdd = new ArrayDeque<>();
    private boolean ticking;

    private Map<ResourceLocation, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<String, Integer> created = new TreeMap<>();

    public ParticleEngine(TextureManager textureManager) {
        this.textureManager = textureManager;
    }

    /** Another client of this process uses the providers the game registered on the first. */
    public void shareProviders(ParticleEngine first) {
        this.providers = first.providers;
    }

    /** The game's own particles: every vanilla type gets a plain sprite particle. */
    public void registerProviders() {
        for (Map.Entry<ResourceLocation, ParticleType<?>> type : BuiltInRegistries.PARTICLE_TYPE.entries()) {
            if (type.getKey().getNamespace().equals("minecraft")) {
                providers.put(type.getKey(), (options, level, x, y, z, xd, yd, zd) -> new TextureSheetParticle(level, x, y, z));
            }
        }
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(BuiltInRegistries.PARTICLE_TYPE.getKey(type), provider);
    }

    /** A provider made from the sprite set of the type's particle JSON (assets/<ns>/particles/<name>.json). */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        Minecraft.m_91087_().m_91098_().m_213713_(new ResourceLocation(id.getNamespace(), "particles/" + id.getPath() + ".json")).ifPresent(resource -> {
            try (Reader reader = resource.m_215508_()) {
                for (JsonElement texture : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("textures")) {
                    sprites.add(new TextureAtlasSprite(new SpriteContents(new ResourceLocation(texture.getAsString()))));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Invalid particle definition " + id, e);
            }
        });
        if (sprites.isEmpty()) {
            throw new IllegalStateException("Missing texture list for particle " + id);
        }
        providers.put(id, registration.create(new SpriteSet(sprites)));
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** createParticle: the type's provider makes it (or not) and it is added. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle m_107370_(T options, double x, double y, double z, double xd, double yd, double zd) {
        ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.m_6012_());
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(id);
        Particle particle = provider == null ? null : provider.m_6966_(options, Minecraft.m_91087_().f_91073_, x, y, z, xd, yd, zd);
        if (particle != null) {
            add(particle);
            created.merge(id + " (" + particle.getClass().getSimpleName() + ")", 1, Integer::sum);
        }
        return particle;
    }

    /** The particles made since the last call, by type, and forgets them. */
    public Map<String, Integer> takeCreated() {
        Map<String, Integer> copy = new TreeMap<>(created);
        created.clear();
        return copy;
    }

    public List<Particle> all() {
        List<Particle> all = new ArrayList<>();
        particles.values().forEach(all::addAll);
        return all;
    }

    /** Particles made while the others tick join them once the tick is over. */
    public void add(Particle particle) {
        if (ticking) {
            toAdd.add(particle);
            return;
        }
        particles.computeIfAbsent(particle.m_7556_(), type -> new ArrayDeque<>()).add(particle);
    }

    public void tick() {
        ticking = true;
        for (Queue<Particle> queue : particles.values()) {
            queue.removeIf(particle -> {
                particle.m_5989_();
                return !particle.m_107276_();
            });
        }
        ticking = false;
        while (!toAdd.isEmpty()) {
            add(toAdd.poll());
        }
    }

    public void render(LightTexture lightTexture, Camera camera, float partialTick, Frustum frustum, Predicate<ParticleRenderType> renderTypePredicate) {
        Tesselator tesselator = Tesselator.m_85913_();
        for (Map.Entry<ParticleRenderType, Queue<Particle>> entry : particles.entrySet()) {
            if (entry.getValue().isEmpty() || !renderTypePredicate.test(entry.getKey())) continue;
            RenderSystem.log("particles " + entry.getKey() + ": " + entry.getValue().size());
            entry.getKey().m_6505_(tesselator.m_85915_(), textureManager);
            for (Particle particle : entry.getValue()) {
                particle.m_5744_(tesselator.m_85915_(), camera, partialTick);
            }
            entry.getKey().m_6294_(tesselator);
        }
    }
}
