// Stand-in for Minecraft's Pack: a pack the repository offers, opened when it is selected.
package net.minecraft.server.packs.repository;

import java.io.InputStream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class Pack {
    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final Position position;
    private final PackSource source;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, Position position, PackSource source) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.position = position;
        this.source = source;
    }

    /** A pack is offered only if its root holds a pack.mcmeta, as the game checks. */
    public static Pack readMetaAndCreate(String id, Component title, boolean required, ResourcesSupplier resources,
                                         PackType type, Position position, PackSource source) {
        // Only the presence of pack.mcmeta is checked, and the type argument goes unused;
        // Minecraft also parses the file, drops a pack whose metadata cannot be read, and takes
        // the pack's description and format from it.
        try (PackResources pack = resources.open(id)) {
            if (pack instanceof AbstractPackResources abstractPack) {
                try (InputStream meta = abstractPack.getRootResource("pack.mcmeta")) {
                    if (meta == null) return null;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return create(id, title, required, resources, position, source);
    }

    /** A pack without the pack.mcmeta check (Forge's packs of the mods' own resources). */
    public static Pack create(String id, Component title, boolean required, ResourcesSupplier resources, Position position, PackSource source) {
        return new Pack(id, title, required, resources, position, source);
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public Position getDefaultPosition() {
        return position;
    }

    public PackSource getPackSource() {
        return source;
    }

    public PackResources open() {
        return resources.open(id);
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }

    public enum Position {
        TOP, BOTTOM
    }
}
