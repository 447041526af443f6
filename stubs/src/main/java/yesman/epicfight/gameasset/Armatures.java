// Stand-in for Epic Fight's armatures: the biped.
package yesman.epicfight.gameasset;

import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class Armatures {
    /**
     * Only a coded biped; Epic Fight loads many from models.
     */
    private static final Armature BIPED_ARMATURE = Armature.biped();

    public static final AssetAccessor<Armature> BIPED = new AssetAccessor<>() {
        @Override
        public Armature get() {
            return BIPED_ARMATURE;
        }

        @Override
        public ResourceLocation registryName() {
            return new ResourceLocation("epicfight", "entity/biped");
        }
    };
}
