// Stand-in for Epic Fight's AnimationTrailParticle: a trail that follows a joint through an
// animation. Each tick between the trail's start and end time it lays one edge: the trail's blade
// begin and end carried by the joint's place in the animation's pose; edges fade out over the
// trail's lifetime, and the particle goes once the animation is over and its edges have faded.
// Its Provider is Epic Fight's own for epicfight:swing_trail.
package yesman.epicfight.client.particle;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

public class AnimationTrailParticle extends AbstractTrailParticle {
    protected final Joint joint;
    protected final AssetAccessor<? extends StaticAnimation> animation;
    private boolean animationEnd;

    public AnimationTrailParticle(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, owner, trailInfo);
        this.joint = joint;
        this.animation = animation;
    }

    @Override
    public void m_5989_() {
        trailEdges.removeIf(edge -> --edge.lifetime <= 0);
        LivingEntityPatch<?> patch = (LivingEntityPatch<?>) owner;
        AnimationPlayer player = patch.getAnimator().getPlayerFor(null);
        if (!animationEnd && player.getAnimation() == animation) {
            float elapsed = player.getElapsedTime();
            if (elapsed >= trailInfo.startTime() && elapsed <= trailInfo.endTime()) {
                OpenMatrix4f jointMatrix = OpenMatrix4f.mul(patch.getModelMatrix(1.0F),
                        patch.getArmature().getBoundTransformFor(animation.get().getPoseByTime(elapsed), joint), null);
                trailEdges.add(new TrailEdge(place(jointMatrix, trailInfo.start()), place(jointMatrix, trailInfo.end()), trailInfo.trailLifetime()));
            }
            animationEnd = elapsed > trailInfo.endTime();
        } else {
            animationEnd = true;
        }
        if (animationEnd && trailEdges.isEmpty()) {
            m_107274_();
        }
    }

    /** A point of the blade in the joint's space, in the world. */
    private Vec3 place(OpenMatrix4f jointMatrix, Vec3 local) {
        LivingEntity entity = (LivingEntity) owner.getOriginal();
        Vec3f turned = OpenMatrix4f.transform3v(jointMatrix, new Vec3f((float) local.f_82479_, (float) local.f_82480_, (float) local.f_82481_), null);
        Vec3f origin = jointMatrix.toTranslationVector();
        return new Vec3(entity.m_20185_() + origin.x + turned.x, entity.m_20186_() + origin.y + turned.y, entity.m_20189_() + origin.z + turned.z);
    }

    /**
     * The trail of an animation as StaticAnimation.begin adds it: entity, animation, joint and trail
     * index in the raw bits of x, z, xSpeed and ySpeed; the held item's renderer trail overwrites
     * the trail of its hand.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(level.m_6815_((int) Double.doubleToRawLongBits(x)), LivingEntityPatch.class);
            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = AnimationManager.byId((int) Double.doubleToRawLongBits(z));
            int index = (int) Double.doubleToRawLongBits(ySpeed);
            List<TrailInfo> trails = animation == null ? List.of() : animation.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT).orElse(List.of());
            if (patch == null || index >= trails.size()) {
                return null;
            }
            TrailInfo trailInfo = trails.get(index);
            if (trailInfo.hand() != null) {
                RenderItemBase renderer = ClientEngine.getInstance().renderEngine.getItemRenderer(patch.getOriginal().m_21120_(trailInfo.hand()));
                if (renderer != null && renderer.trailInfo() != null) {
                    trailInfo = renderer.trailInfo().overwrite(trailInfo);
                }
            }
            if (!trailInfo.playable()) {
                return null;
            }
            Joint joint = patch.getArmature().searchJointById((int) Double.doubleToRawLongBits(xSpeed));
            return new AnimationTrailParticle(level, patch, joint, animation, trailInfo);
        }
    }
}
