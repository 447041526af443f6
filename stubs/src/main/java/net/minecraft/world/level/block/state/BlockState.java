// Stand-in for Minecraft's BlockState (only passed as null by item model code).
package net.minecraft.world.level.block.state;

public class BlockState {
}
