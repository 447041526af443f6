// Stand-in for Forge's CapabilityManager: hands out one Capability per type name.
package net.minecraftforge.common.capabilities;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public enum CapabilityManager {
    INSTANCE;

    private final Map<String, Capability<?>> providers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Capability<T> get(CapabilityToken<T> type) {
        return (Capability<T>) INSTANCE.providers.computeIfAbsent(type.getType(), Capability::new);
    }

    <T> void register(Class<T> type) {
        INSTANCE.providers.computeIfAbsent(type.getName(), Capability::new).markRegistered();
    }

    public Collection<Capability<?>> all() {
        return Collections.unmodifiableCollection(providers.values());
    }
}
