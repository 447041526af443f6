// Stand-in for Forge's ModList: which mods are present. Besides the mods found on the class path,
// the launcher names others (for instance tconstruct) with -Dstandin.mods=a,b.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.locating.IModFile;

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
        // A mod named only in standin.mods counts as loaded here, yet it has no entry in getMods
        // and getModFileById gives null for it; in Forge, a loaded mod has both.
        return Set.of(extra.split(",")).contains(modId);
    }

    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    /** The file of a found mod: its folder or jar. */
    public IModFileInfo getModFileById(String modId) {
        Path root = ModLoader.get().modRoots().get(modId);
        if (root == null) return null;
        IModFile file = new IModFile() {
            @Override
            public Path getFilePath() {
                return root;
            }

            @Override
            public Path findResource(String... pathName) {
                Path base = root;
                if (Files.isRegularFile(root)) {
                    try {
                        base = FileSystems.newFileSystem(root).getPath("/");
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                return base.resolve(String.join("/", pathName));
            }
        };
        return () -> file;
    }

    public Map<String, ModContainer> getMods() {
        return mods;
    }
}
