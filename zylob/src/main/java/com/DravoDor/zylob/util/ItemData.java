/*
 * Pairs an item stack with begin and end position arrays. toString prints an empty item slot when
 * the stack is null.
 */
package com.DravoDor.zylob.util;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public record ItemData(
        ItemStack itemStack,
        float[] beginPos,
        float[] endPos
) {
    public String toString() {
        return "{ " + (this.itemStack == null ? "" : this.itemStack.m_41720_()) + " " + Arrays.toString(this.beginPos) + " " + Arrays.toString(this.endPos) + " }";
    }
}
