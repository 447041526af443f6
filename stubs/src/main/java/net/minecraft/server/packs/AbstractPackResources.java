// Stand-in for Minecraft's AbstractPackResources: a pack whose files are read by their path
// inside the pack (assets/<namespace>/<path>).
package net.minecraft.server.packs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public abstract class AbstractPackResources implements PackResources {
    protected final File f_10203_;

    protected AbstractPackResources(File file) {
        this.f_10203_ = file;
    }

    private static String path(PackType type, ResourceLocation id) {
        return type.m_10305_() + "/" + id.getNamespace() + "/" + id.getPath();
    }

    /** getResource by path in the pack; null when absent */
    protected abstract InputStream m_5541_(String path) throws IOException;

    /** hasResource by path in the pack */
    protected abstract boolean m_6105_(String path);

    @Override
    public InputStream m_8031_(PackType type, ResourceLocation id) throws IOException {
        return m_5541_(path(type, id));
    }

    @Override
    public boolean m_7211_(PackType type, ResourceLocation id) {
        return m_6105_(path(type, id));
    }

    /** The pack's own root file, such as pack.mcmeta. */
    public InputStream getRootResource(String name) throws IOException {
        return m_5541_(name);
    }

    @Override
    public String toString() {
        return m_8017_();
    }
}
