// Stand-in for Minecraft's ItemTransform (f_111757_ is the scale).
package net.minecraft.client.renderer.block.model;

import org.joml.Vector3f;

public class ItemTransform {
    public static final ItemTransform f_111754_ = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1, 1, 1));
    public final Vector3f f_111755_;
    public final Vector3f f_111756_;
    public final Vector3f f_111757_;

    public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
        this.f_111755_ = rotation;
        this.f_111756_ = translation;
        this.f_111757_ = scale;
    }
}
