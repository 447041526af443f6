/*
 * Defines the Epic Fight WeaponItem registered as s_iron_sword, on the diamond tier with
 * Rarity.EPIC in its properties.
 */
package com.DravoDor.zylob.registered;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.world.item.WeaponItem;

public class TestItem extends WeaponItem {
    public TestItem() {
        // 参数：材料等级、攻击力调整、攻击速度、属性构建器
        super(Tiers.DIAMOND, 5, -2.0f, new Item.Properties()
                    .m_41503_(1561)
                .m_41497_(Rarity.EPIC)
        );
    }

    @NotNull
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player mainPlayer, @NotNull InteractionHand interactionHand) {
        // Returns the stack in the given hand wrapped by m_19098_, with no other effect on the
        // player or level.
        return InteractionResultHolder.m_19098_(mainPlayer.m_21120_(interactionHand));
    }
}
