// Stand-in for Minecraft's FolderRepositorySource: the packs in <gameDir>/resourcepacks, each a
// folder or a zip file with a pack.mcmeta, offered as "file/<name>".
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;

public class FolderRepositorySource implements RepositorySource {
    private final Path folder;

    public FolderRepositorySource(Path folder) {
        this.folder = folder;
    }

    @Override
    public void loadPacks(Consumer<Pack> onLoad) {
        if (!Files.isDirectory(folder)) return;
        try (Stream<Path> files = Files.list(folder)) {
            files.sorted().forEach(file -> {
                String name = file.getFileName().toString();
                if (Files.isDirectory(file) || name.endsWith(".zip")) {
                    // Pack type and source are fixed here; the game's FolderRepositorySource takes
                    // both as constructor arguments.
                    Pack pack = Pack.readMetaAndCreate("file/" + name, Component.m_237113_(name), false,
                            id -> new PathPackResources(id, file), PackType.CLIENT_RESOURCES, Pack.Position.TOP, PackSource.DEFAULT);
                    if (pack != null) onLoad.accept(pack);
                }
            });
        } catch (IOException ignored) {
        }
    }
}
