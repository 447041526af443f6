/*
 * Defines an item whose use prints the user's trail capability data (the overlay trail list and
 * the trail type ID) to standard output, with one branch for each value of level.f_46443_.
 */
package com.DravoDor.zylob.capability;

import com.DravoDor.zylob.zylob;
import com.DravoDor.zylob.capability.api.ITrailData;

import java.util.Arrays;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class TestItem extends Item {
    public TestItem() {
        // Every instance gets m_41503_(1561) and epic rarity when it is constructed.
        super(new Properties().m_41503_(1561).m_41497_(Rarity.EPIC));
    }

    // 右键使用物品
    @NotNull
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, @NotNull Player player, @NotNull InteractionHand interactionHand) {
        // 服务器端操作
        if (!level.f_46443_){
            // ifPresent skips printing entirely when the player has no TRAIL_DATA capability,
            // including the "Sever" label.
            player.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                System.out.println("Sever");
                System.out.println(Arrays.toString(cap.getOverlayTrail().toArray()));
                System.out.println(cap.getTrailTypeID());
            });
        }
        // 客户端操作
        if (level.f_46443_){
            // Unlike the other branch, this label prints even when the capability is absent.
            System.out.println("Client");
            player.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
                System.out.println(Arrays.toString(cap.getOverlayTrail().toArray()));
                System.out.println(cap.getTrailTypeID());
            });
        }

        // Returns the stack in the used hand through m_19098_; this method does not change it.
        return InteractionResultHolder.m_19098_(player.m_21120_(interactionHand));
    }
}
