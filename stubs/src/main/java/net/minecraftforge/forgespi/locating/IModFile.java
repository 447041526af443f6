// Stand-in for Forge's IModFile: a mod's jar or folder.
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path getFilePath();

    /** A path inside the mod file. */
    Path findResource(String... pathName);
}
