// Stand-in for Minecraft's ResourceManager: resources by id, over the selected packs (later
// packs over earlier ones).
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** getResource */
    Optional<Resource> m_213713_(ResourceLocation id);

    /** listResources: every resource under the folder whose id passes the filter */
    Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter);

    /** getResourceStack: the file of every pack that has it, earliest pack first */
    List<Resource> m_213829_(ResourceLocation id);

    /** getNamespaces */
    Set<String> m_7187_();

    /** getResourceOrThrow */
    default Resource m_215593_(ResourceLocation id) throws FileNotFoundException {
        return m_213713_(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
    }
}
