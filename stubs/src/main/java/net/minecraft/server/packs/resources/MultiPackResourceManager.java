// Stand-in for Minecraft's MultiPackResourceManager: the resources of an ordered list of packs;
// a file of a later pack hides the same file of an earlier one.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        // Packs are used as given; Minecraft also reads each pack's filter section in pack.mcmeta
        // and hides the matching files of the packs below it.
        this.packs = List.copyOf(packs);
    }

    public List<PackResources> packs() {
        return packs;
    }

    private Resource resource(PackResources pack, ResourceLocation id) {
        return new Resource(pack.m_8017_(), () -> {
            InputStream in = pack.m_8031_(type, id);
            if (in == null) throw new java.io.FileNotFoundException(id.toString());
            return in;
        });
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources pack = packs.get(i);
            if (pack.m_7211_(type, id)) return Optional.of(resource(pack, id));
        }
        return Optional.empty();
    }

    @Override
    public List<Resource> m_213829_(ResourceLocation id) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : packs) {
            if (pack.m_7211_(type, id)) stack.add(resource(pack, id));
        }
        return stack;
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (PackResources pack : packs) {
            for (String namespace : pack.m_5698_(type)) {
                for (ResourceLocation id : pack.m_214146_(type, namespace, folder, filter)) {
                    found.put(id, resource(pack, id));
                }
            }
        }
        return found;
    }

    @Override
    public Set<String> m_7187_() {
        Set<String> namespaces = new LinkedHashSet<>();
        for (PackResources pack : packs) namespaces.addAll(pack.m_5698_(type));
        return namespaces;
    }
}
