/*
 * Defines a test item that sets a random trail type id on the player's trail attachment when it is
 * used, and then reports success for the side it runs on.
 */
package com.DravoDor.zylob.registered;

import com.DravoDor.zylob.capability.TrailData;

import java.util.Random;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class TestItem2 extends Item {
    public TestItem2() {
        super(new Properties());
    }

    public static final Random rd = new Random();

    @Override
    public @NotNull InteractionResultHolder<ItemStack> use(Level level, Player player, @NotNull InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);
        TrailData trailData = player.getData(ModAttachments.TRAIL_DATA);
        // The call nextInt(20) gives an id from 0 to 19, and each side that runs use draws its own
        // value.
        trailData.setTrailTypeID(rd.nextInt(20));
        return InteractionResultHolder.sidedSuccess(itemstack, level.isClientSide());
    }
}
