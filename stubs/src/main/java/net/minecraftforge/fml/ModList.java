// Stand-in for Forge's ModList: which mods are present. Besides the mods found on the class path,
// the launcher names others (for instance tconstruct) with -Dstandin.mods=a,b.
package net.minecraftforge.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        if (mods.containsKey(modId)) {
            return true;
        }
        String extra = System.getProperty("standin.mods", "");
        return Set.of(extra.split(",")).contains(modId);
    }

    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public Map<String, ModContainer> getMods() {
        return mods;
    }
}
