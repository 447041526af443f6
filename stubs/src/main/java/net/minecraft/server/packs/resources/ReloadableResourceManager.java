// Stand-in for Minecraft's ReloadableResourceManager: the client's resources, replaced on every
// reload, after which each registered reload listener runs in order of registration.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * Reloads run every listener at once on the calling thread with an empty profiler, unlike
 * Minecraft, which returns a reload instance and runs prepare and apply stages on executors.
 */
public class ReloadableResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    private MultiPackResourceManager resources;

    public ReloadableResourceManager(PackType type) {
        this.type = type;
        this.resources = new MultiPackResourceManager(type, List.of());
    }

    /** registerReloadListener */
    public void m_7217_(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    public List<PreparableReloadListener> listeners() {
        return Collections.unmodifiableList(listeners);
    }

    /** Swaps in the packs, then runs every reload listener. */
    public void reload(List<PackResources> packs) {
        resources.packs().forEach(PackResources::close);
        resources = new MultiPackResourceManager(type, packs);
        for (PreparableReloadListener listener : listeners) {
            listener.reloadNow(this, ProfilerFiller.EMPTY);
        }
    }

    public List<PackResources> packs() {
        return resources.packs();
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        return resources.m_213713_(id);
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation id) {
        return resources.m_213829_(id);
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        return resources.m_214159_(folder, filter);
    }

    @Override
    public Set<String> m_7187_() {
        return resources.m_7187_();
    }
}
