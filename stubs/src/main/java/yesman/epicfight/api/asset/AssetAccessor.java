// Stand-in for Epic Fight's AssetAccessor: a handle of a registered asset (animation, armature).
package yesman.epicfight.api.asset;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public interface AssetAccessor<O> extends Supplier<O> {
    ResourceLocation registryName();
}
