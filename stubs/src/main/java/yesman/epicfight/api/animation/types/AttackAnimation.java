// Stand-in for Epic Fight's AttackAnimation: a StaticAnimation of an attack.
package yesman.epicfight.api.animation.types;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;

public class AttackAnimation extends StaticAnimation {
    public AttackAnimation(float totalTime, AssetAccessor<? extends Armature> armature, float swingFrom, float swingTo) {
        super(totalTime, armature, swingFrom, swingTo);
    }
}
