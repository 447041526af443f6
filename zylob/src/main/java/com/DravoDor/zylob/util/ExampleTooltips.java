/*
 * Appends two tooltip lines to the given list, in this order: the key prefix plus ".desc" in gray,
 * then the prefix plus ".desc2" in dark gray.
 */
package com.DravoDor.zylob.util;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class ExampleTooltips {

    private ExampleTooltips() {}

    public static void append(List<Component> tooltip, String langKeyPrefix) {
        tooltip.add(Component.m_237115_(langKeyPrefix + ".desc").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(langKeyPrefix + ".desc2").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
