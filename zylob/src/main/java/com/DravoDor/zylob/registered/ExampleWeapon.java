/*
 * A netherite-tier Epic Fight weapon whose tooltip also carries lines chosen by a per-instance
 * key; ModItems builds three of these, each with its own item.zylob key.
 */
package com.DravoDor.zylob.registered;

import com.DravoDor.zylob.util.ExampleTooltips;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import yesman.epicfight.world.item.WeaponItem;

/**
 * Minimal {@link Item} showing the {@link ExampleTooltips} pattern: append tooltips
 * after the super call so Epic Fight base lines stay intact.
 */
public class ExampleWeapon extends WeaponItem {
    /**
     * Passed unchanged to ExampleTooltips.append on every tooltip request, so two instances differ
     * only in this key.
     */
    private final String tooltipKey;

    public ExampleWeapon(String tooltipKey) {
        // Tier, 3, -2.4f and the property values are fixed here, so every ExampleWeapon shares the
        // same base stats.
        super(Tiers.NETHERITE, 3, -2.4f, new Item.Properties()
                .m_41503_(2031)
                .m_41497_(Rarity.EPIC)
        );

        this.tooltipKey = tooltipKey;
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltipComponents, TooltipFlag pIsAdvanced) {
        super.m_7373_(pStack, pLevel, pTooltipComponents, pIsAdvanced);
        ExampleTooltips.append(pTooltipComponents, tooltipKey);
    }
}
