// Stand-in for Minecraft's PackResources: one resource pack's files, under the run-time names
// the mod's own pack overrides.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface PackResources extends AutoCloseable {
    /** getResource: the file of this id, or null */
    InputStream m_8031_(PackType type, ResourceLocation id) throws IOException;

    /** hasResource */
    boolean m_7211_(PackType type, ResourceLocation id);

    /** getResources: the ids of the files below a folder of a namespace that pass the filter */
    Collection<ResourceLocation> m_214146_(PackType type, String namespace, String path, Predicate<ResourceLocation> filter);

    /** getNamespaces */
    Set<String> m_5698_(PackType type);

    /** packId */
    String m_8017_();

    @Override
    void close();
}
