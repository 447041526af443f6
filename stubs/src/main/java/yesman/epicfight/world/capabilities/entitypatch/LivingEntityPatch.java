// Stand-in for Epic Fight's LivingEntityPatch: a living entity's armature, animator and held items.
package yesman.epicfight.world.capabilities.entitypatch;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.api.animation.Animator;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;

public class LivingEntityPatch<T extends LivingEntity> extends EntityPatch<T> {
    private final AssetAccessor<? extends Armature> armature;
    private final Animator animator;

    public LivingEntityPatch(T original, AssetAccessor<? extends Armature> armature, AssetAccessor<? extends StaticAnimation> idle) {
        super(original);
        this.armature = armature;
        this.animator = new Animator(this, idle);
    }

    public Animator getAnimator() {
        return animator;
    }

    public Armature getArmature() {
        return armature.get();
    }

    /** The item in the hand as Epic Fight sees it (the stand-in has no item-swapping skills). */
    public ItemStack getAdvancedHoldingItemStack(InteractionHand hand) {
        return original.m_21120_(hand);
    }

    public ItemStack getValidItemInHand(InteractionHand hand) {
        return original.m_21120_(hand);
    }

    /** Model space to the entity's space: the entity faces +Z in the stand-in, so no turn. */
    public OpenMatrix4f getModelMatrix(float partialTicks) {
        return new OpenMatrix4f();
    }
}
