// Stand-in for Minecraft's PreparableReloadListener; the stand-in reloads on one thread, so a
// listener just reloads from the manager it is given.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    void reloadNow(ResourceManager manager, ProfilerFiller profiler);

    default String getName() {
        return getClass().getSimpleName();
    }
}
