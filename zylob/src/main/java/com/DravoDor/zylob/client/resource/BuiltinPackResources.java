/*
 * Serves pack resources from files under one root directory on disk. Every lookup first goes
 * through `resolve`, which keeps paths inside that root. Single files are opened or tested
 * directly. Namespaces are the directory names under the pack-type folder. Resource listing walks
 * the file tree below a namespace and turns each file into a namespaced id. I/O failures give
 * empty results rather than exceptions.
 */
package com.DravoDor.zylob.client.resource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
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
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackType;

/** 从根目录加载资源，包名为 {@code zylob/<目录名>}。 */
public class BuiltinPackResources extends AbstractPackResources {

    private final Path root;

    public BuiltinPackResources(File sourceFile, Path root) {
        super(sourceFile);
        this.root = root;
    }

    /**
     * Returns null when the normalized path leaves the root, e.g. "../x" or "a/../../x", so
     * callers treat it as absent.
     */
    private Path resolve(String resourcePath) {
        Path path = root.resolve(resourcePath).normalize();
        return path.startsWith(root.normalize()) ? path : null;
    }

    @Override
    protected InputStream m_5541_(String resourcePath) throws IOException {
        Path path = resolve(resourcePath);

        // Directories and missing paths yield null rather than an exception.
        if (path != null && Files.isRegularFile(path)) {
            return Files.newInputStream(path);
        }

        return null;
    }

    @Override
    protected boolean m_6105_(String resourcePath) {
        Path path = resolve(resourcePath);
        return path != null && Files.isRegularFile(path);
    }

    @Override
    public Set<String> m_5698_(PackType type) {
        Path typeRoot = resolve(type.m_10305_());

        // A missing type folder means the pack offers no namespaces for that type.
        if (typeRoot == null || !Files.isDirectory(typeRoot)) {
            return Set.of();
        }

        // Only subdirectories count as namespaces; plain files at that level are ignored.
        try (Stream<Path> namespaces = Files.list(typeRoot)) {
            return namespaces
                    .filter(Files::isDirectory)
                    .map(namespacePath -> namespacePath.getFileName().toString())
                    .collect(Collectors.toSet());
        } catch (IOException ignored) {
            return Set.of();
        }
    }

    @Override
    public Collection<ResourceLocation> m_214146_(PackType type, String namespace, String path,
                                                  Predicate<ResourceLocation> filter) {
        Path namespaceRoot = resolve(type.m_10305_() + "/" + namespace);

        if (namespaceRoot == null || !Files.isDirectory(namespaceRoot)) {
            return List.of();
        }

        // An empty path walks the whole namespace; otherwise only the subtree under it is walked.
        Path start = path.isEmpty() ? namespaceRoot : namespaceRoot.resolve(path);

        if (!Files.isDirectory(start)) {
            return List.of();
        }

        List<ResourceLocation> out = new ArrayList<>();

        try (Stream<Path> walk = Files.walk(start)) {
            walk.filter(Files::isRegularFile).forEach(file -> {
                // Relativizing against the namespace root keeps the sub-path prefix, so
                // <root>/<type>/ns/textures/a.png becomes "ns:textures/a.png"; backslashes are
                // turned into '/' for Windows paths.
                String relative = namespaceRoot.relativize(file).toString().replace('\\', '/');
                ResourceLocation resourceLocation = ResourceLocation.m_135820_(namespace + ":" + relative);

                // Files whose name gives a null id from `m_135820_` are skipped.
                if (resourceLocation != null && filter.test(resourceLocation)) {
                    out.add(resourceLocation);
                }
            });
        } catch (IOException ignored) {
        }

        return out;
    }

    @Override
    public void close() {
    }

    @Override
    public String m_8017_() {
        return "zylob/" + root.getFileName();
    }
}
