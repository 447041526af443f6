// Stand-in for Minecraft's BakedModel.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks the game's other members, such as getOverrides and useAmbientOcclusion.
 */
public interface BakedModel {
    /** getQuads */
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    /** getParticleIcon */
    TextureAtlasSprite m_6160_();

    /** getTransforms */
    ItemTransforms m_7442_();
}
