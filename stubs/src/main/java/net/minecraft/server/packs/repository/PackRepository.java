// Stand-in for Minecraft's PackRepository: the packs its sources offer, and which are selected
// (in order, required packs always first).
package net.minecraft.server.packs.repository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.packs.PackResources;

public class PackRepository {
    private final List<RepositorySource> sources = new ArrayList<>();
    private Map<String, Pack> available = new LinkedHashMap<>();
    private List<Pack> selected = new ArrayList<>();

    public PackRepository(RepositorySource... sources) {
        this.sources.addAll(List.of(sources));
    }

    public void addPackFinder(RepositorySource source) {
        sources.add(source);
    }

    /** reload: asks every source again; the selection keeps the packs still offered. */
    public void m_10506_() {
        List<String> ids = new ArrayList<>(m_10523_());
        available = new LinkedHashMap<>();
        for (RepositorySource source : sources) {
            source.loadPacks(pack -> available.put(pack.getId(), pack));
        }
        m_10509_(ids);
    }

    /** isAvailable */
    public boolean m_10515_(String id) {
        return available.containsKey(id);
    }

    public Collection<String> getAvailableIds() {
        return available.keySet();
    }

    public Pack getPack(String id) {
        return available.get(id);
    }

    /** getSelectedIds */
    public Collection<String> m_10523_() {
        List<String> ids = new ArrayList<>();
        for (Pack pack : selected) ids.add(pack.getId());
        return ids;
    }

    /** setSelected: the given ids that are offered, required packs first (bottom of the stack). */
    public void m_10509_(Collection<String> ids) {
        List<Pack> packs = new ArrayList<>();
        for (Pack pack : available.values()) {
            if (pack.isRequired()) packs.add(pack);
        }
        for (String id : ids) {
            Pack pack = available.get(id);
            if (pack != null && !packs.contains(pack)) packs.add(pack);
        }
        selected = packs;
    }

    public Collection<Pack> getSelectedPacks() {
        return selected;
    }

    /** openAllSelected */
    public List<PackResources> m_10525_() {
        List<PackResources> out = new ArrayList<>();
        for (Pack pack : selected) out.add(pack.open());
        return out;
    }
}
