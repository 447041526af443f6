/*
 * Adds public `setX`, `setY`, `getX` and `getY` accessors to `AbstractWidget`, which read and
 * write its shadowed fields `f_93620_` and `f_93621_` directly.
 */
package com.DravoDor.zylob.mixin;

import net.minecraft.client.gui.components.AbstractWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(AbstractWidget.class)
public abstract class AbstractWidgetSizeMixin {

    @Shadow
    protected int f_93620_;

    @Shadow
    protected int f_93621_;

    public void setX(int x) {
        this.f_93620_ = x;
    }

    public void setY(int y) {
        this.f_93621_ = y;
    }

    public int getX() {
        return this.f_93620_;
    }

    public int getY() {
        return this.f_93621_;
    }
}
