// Stand-in for Minecraft's SimpleJsonResourceReloadListener: on reload it reads
// <namespace>/<folder>/**.json of the selected packs (a file of a later pack replaces the same
// file of an earlier one), skips a file that does not parse, and hands the map to m_5787_, the
// name the game calls. The mapped name apply, which some mod code overrides instead, is reached
// through it.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /** prepare */
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> map = new HashMap<>();
        String suffix = ".json";
        for (Map.Entry<ResourceLocation, Resource> entry : manager.m_214159_(directory, id -> id.getPath().endsWith(suffix)).entrySet()) {
            ResourceLocation file = entry.getKey();
            String path = file.getPath();
            ResourceLocation id = new ResourceLocation(file.getNamespace(), path.substring(directory.length() + 1, path.length() - suffix.length()));
            try (Reader reader = entry.getValue().m_215508_()) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    LOGGER.error("Couldn't load data file {} from {} as it's null or empty", id, file);
                } else if (map.put(id, json) != null) {
                    throw new IllegalStateException("Duplicate data file ignored with ID " + id);
                }
            } catch (IllegalArgumentException | IOException | JsonParseException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        }
        return map;
    }

    /** apply (the run-time name the game calls) */
    protected void m_5787_(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        apply(map, manager, profiler);
    }

    protected abstract void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public void reloadNow(ResourceManager manager, ProfilerFiller profiler) {
        m_5787_(m_5944_(manager, profiler), manager, profiler);
    }
}
