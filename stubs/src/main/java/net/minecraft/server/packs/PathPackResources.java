// Stand-in for Minecraft's PathPackResources and FilePackResources: a pack in a folder, or in a
// zip file (read through the zip file system).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class PathPackResources extends AbstractPackResources {
    private final String id;
    private final Path root;
    private final FileSystem zip;

    public PathPackResources(String id, Path root) {
        super(root.toFile());
        this.id = id;
        if (Files.isRegularFile(root)) {
            try {
                this.zip = FileSystems.newFileSystem(root);
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot open pack " + root, e);
            }
            this.root = zip.getPath("/");
        } else {
            this.zip = null;
            this.root = root;
        }
    }

    private Path file(String path) {
        return root.resolve(path);
    }

    @Override
    protected InputStream m_5541_(String path) throws IOException {
        Path file = file(path);
        return Files.isRegularFile(file) ? Files.newInputStream(file) : null;
    }

    @Override
    protected boolean m_6105_(String path) {
        return Files.isRegularFile(file(path));
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        Path dir = file(type.m_10305_());
        if (!Files.isDirectory(dir)) return Set.of();
        try (Stream<Path> list = Files.list(dir)) {
            // Folders whose names fail the namespace check are dropped silently here; the game's
            // pack logs a warning for each one it ignores.
            return list.filter(Files::isDirectory).map(p -> p.getFileName().toString().replace("/", ""))
                    .filter(ResourceLocation::isValidNamespace).collect(Collectors.toSet());
        } catch (IOException e) {
            return Set.of();
        }
    }

    @Override
    public Collection<ResourceLocation> m_214146_(PackType type, String namespace, String path, Predicate<ResourceLocation> filter) {
        Path nsRoot = file(type.m_10305_() + "/" + namespace);
        Path start = nsRoot.resolve(path);
        List<ResourceLocation> out = new ArrayList<>();
        if (!Files.isDirectory(start)) return out;
        try (Stream<Path> walk = Files.walk(start)) {
            walk.filter(Files::isRegularFile).forEach(f -> {
                ResourceLocation id = ResourceLocation.m_135820_(namespace + ":" + nsRoot.relativize(f).toString().replace('\\', '/'));
                if (id != null && filter.test(id)) out.add(id);
            });
        } catch (IOException ignored) {
        }
        return out;
    }

    @Override
    public String m_8017_() {
        return id;
    }

    @Override
    public void close() {
        if (zip != null) {
            try {
                zip.close();
            } catch (IOException ignored) {
            }
        }
    }
}
