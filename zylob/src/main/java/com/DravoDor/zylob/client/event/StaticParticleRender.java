/*
 * On each living-entity tick on the client, emits static particles along the held weapon of any
 * entity that has an Epic Fight patch, outside attack animations. onLivingTick picks the hands
 * holding items. render merges the player's capability data, or the global config for non-players,
 * with any matching WeaponTrailRule, and asks hasStaticParticleTrail whether the static trail is
 * on. It then takes begin and end offsets from the weapon config or a default, rotates them by the
 * hand joint's world rotation, adds them to the joint's world position, and scatters particles at
 * random points between the two ends.
 */
package com.DravoDor.zylob.client.event;

import com.DravoDor.zylob.client.particle.trail.StaticParticleTrail;
import com.DravoDor.zylob.client.render.DefaultWeaponTrail;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.util.WeaponTrailRules;
import com.DravoDor.zylob.zylob;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import yesman.epicfight.api.animation.AnimationPlayer;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.Pose;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.api.animation.types.DynamicAnimation;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.api.utils.math.OpenMatrix4f;
import yesman.epicfight.api.utils.math.Vec3f;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@Mod.EventBusSubscriber(modid = "zylob", value = Dist.CLIENT)
public class StaticParticleRender {
	/**
	 * Identifier checked against both the single trail type path and the overlay string sets.
	 */
	private static final String STATIC_PARTICLE_TRAIL = "zylob:static_particle_trail";

	@SubscribeEvent
	public static void onLivingTick(LivingEvent.LivingTickEvent event) {
		LivingEntity entity = event.getEntity();
		LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
		if (patch == null) return;
		AnimationPlayer animationPlayer = patch.getAnimator().getPlayerFor(null);
		if (animationPlayer == null) return;
		DynamicAnimation animation = animationPlayer.getAnimation().get();
		ItemStack mainItem = patch.getAdvancedHoldingItemStack(InteractionHand.MAIN_HAND);
		ItemStack offItem = patch.getAdvancedHoldingItemStack(InteractionHand.OFF_HAND);
		// Attack animations are skipped, as are animations whose registry name gives an empty
		// string here, so static particles appear only during other animations.
		if (
				animation instanceof AttackAnimation ||
				animation.getRegistryName().m_135815_().equals("")
		) return;
		// Each hand is handled on its own, so both hands can emit particles in the same tick.
		if (!mainItem.m_41619_()) render(patch, InteractionHand.MAIN_HAND);
		if (!offItem.m_41619_()) render(patch, InteractionHand.OFF_HAND);
	}

	private static void render(LivingEntityPatch<?> patch, InteractionHand interactionHand) {
		LivingEntity entity = patch.getOriginal();
		ItemStack item = patch.getAdvancedHoldingItemStack(interactionHand);
		// requireNonNull throws if the item has no registry key; the resulting string is the key
		// used for texture data and config lookups.
		String itemPath = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(item.m_41720_())).toString();
		String trailTextureTrailTypePath = "";
		Set<String> trailTextureTrailOverlayTrailStrings = new HashSet<>();
		int trailType = 0;
		Set<Integer> overlayTrailInt = new HashSet<>();
		WeaponConfig weaponConfig = null;
		// Players read per-player capability data, with texture data looked up by item key; every
		// other entity falls back to the global reader and lobConfig values.
		if (entity instanceof  Player player) {
			var trailTexture = player.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve();
			var trailData = player.getCapability(zylob.TRAIL_DATA).resolve();
			if (trailTexture.isPresent()) {
				weaponConfig = trailTexture.get().getTextureData().get(itemPath);
			}
			if (trailData.isPresent()) {
				trailType = trailData.get().getTrailTypeID();
				overlayTrailInt = trailData.get().getOverlayTrail();
			}
		} else {
			weaponConfig = WeaponConfigReader.getConfig().get(itemPath);
			trailType = lobConfig.TRAIL_TYPE.get();
			overlayTrailInt = lobConfig.getCurrentOverlayTrail();
		}
		// A null or empty trailType leaves the path empty, so only overlay strings can enable the
		// trail later.
		if (checkTrailTypePath(weaponConfig)) trailTextureTrailTypePath = weaponConfig.trailType();
		if (weaponConfig != null && weaponConfig.overlaysSet() != null) {
			trailTextureTrailOverlayTrailStrings = weaponConfig.overlaysSet();
		}
		// A rule overrides only the fields it sets, and its overlays replace the config set rather
		// than merge with it: a rule with overlays but no trail type keeps the config's trail type
		// path.
		WeaponTrailRule rule = WeaponTrailRules.resolve(entity, item);
		if (rule != null) {
			if (rule.hasTrailType()) {
				trailTextureTrailTypePath = rule.trailType();
			}
			if (rule.hasOverlays()) {
				trailTextureTrailOverlayTrailStrings = new HashSet<>(rule.overlays());
			}
		}
		// Numeric ids count only under a swing trail path: path "epicfight:swing_trail" with
		// trailType 6 passes, but an empty path with trailType 6 fails.
		if (!hasStaticParticleTrail(trailTextureTrailTypePath, trailTextureTrailOverlayTrailStrings, trailType, overlayTrailInt)) return;
		float[] beginArr;
		float[] endArr;
		// A weapon config supplies the endpoints even when only a rule enabled the trail. Without
		// one, a default is built only if the rule itself names the static trail; a trail enabled
		// through the numeric ids alone therefore stops here.
		if (weaponConfig != null) {
			beginArr = weaponConfig.beginPos();
			endArr = weaponConfig.endPos();
		} else if (ruleProvidesStaticTrail(rule)) {
			WeaponConfig fallback = DefaultWeaponTrail.create(item);
			beginArr = fallback.beginPos();
			endArr = fallback.endPos();
		} else {
			return;
		}
		// Only the first three components of each array are read by transformOffset.
		if (beginArr == null || endArr == null || beginArr.length < 3 || endArr.length < 3) return;

		// 根据手部确定关节名
		String jointName = (interactionHand == InteractionHand.MAIN_HAND) ? "Tool_R" : "Tool_L";
		// 使用统一方法获取骨骼世界位置
		Vec3 bonePos = getBoneWorldPos(entity, jointName);
		// 获取骨骼的世界旋转矩阵（用于变换偏移）
		OpenMatrix4f rotationMatrix = getBoneWorldRotationMatrix(entity, jointName);
		// Only the rotation is null-checked because getBoneWorldPos never returns null; a missing
		// joint or pose entry therefore ends the render here.
		if (rotationMatrix == null) return;

		// Offsets are rotated into world orientation but not translated; the bone position is
		// added below.
		Vec3 worldBeginOffset = transformOffset(rotationMatrix, beginArr);
		Vec3 worldEndOffset = transformOffset(rotationMatrix, endArr);
		Vec3 p1 = bonePos.m_82549_(worldBeginOffset);
		Vec3 p2 = bonePos.m_82549_(worldEndOffset);

		// 随机插值生成粒子位置
		RandomSource random = entity.m_9236_().f_46441_;
		// Each loop iteration places one point on the segment from p1 to p2 and spawns every
		// listed particle type there.
		int staticParticleCount = StaticParticleTrail.getStaticParticleCount(entity, item);
		for (int i = 0; i < staticParticleCount; i++) {
			// t interpolates linearly: t = 0.25 puts the point a quarter of the way from p1 to p2.
			double t = random.m_188500_();
			double x = p1.f_82479_ + (p2.f_82479_ - p1.f_82479_) * t;
			double y = p1.f_82480_ + (p2.f_82480_ - p1.f_82480_) * t;
			double z = p1.f_82481_ + (p2.f_82481_ - p1.f_82481_) * t;
			// A small jitter, scaled by 0.05, is added to each axis so the particles do not sit on
			// an exact line.
			x += (random.m_188500_() - 0.5) * 0.05;
			y += (random.m_188500_() - 0.5) * 0.05;
			z += (random.m_188500_() - 0.5) * 0.05;
			if (Minecraft.m_91087_().f_91073_ != null) {
				// The list is rebuilt into a set on each iteration, so a repeated name spawns only
				// once per point; names with no matching particle type are skipped.
				Set<String> particleList = new HashSet<>(StaticParticleTrail.getStaticParticleList(entity, item));
				for (String particle : particleList) {
					SimpleParticleType particleType = lobConfig.getTrailTypeFromString(particle);
					if (particleType != null) {
						Minecraft.m_91087_().f_91073_.m_7106_(particleType, entity.m_20185_() - x, entity.m_20186_() +y, entity.m_20189_() - z, 0.0D, 0.0D, 0.0D);
					}
				}
			}
		}
	}

	/**
	 * False for a null rule; true when the rule's trail type or its overlay list names the static
	 * trail.
	 */
	private static boolean ruleProvidesStaticTrail(WeaponTrailRule rule) {
		if (rule == null) return false;
		if (rule.hasTrailType() && STATIC_PARTICLE_TRAIL.equals(rule.trailType())) {
			return true;
		}
		return rule.hasOverlays() && rule.overlays().contains(STATIC_PARTICLE_TRAIL);
	}

	private static boolean hasStaticParticleTrail(String trailTextureTrailTypePath, Set<String> trailTextureTrailOverlayTrailStrings, int trailType, Set<Integer> overlayTrailInt) {
		if (trailTextureTrailTypePath.equals("epicfight:swing_trail")) {
			return	trailTextureTrailOverlayTrailStrings.contains(STATIC_PARTICLE_TRAIL) ||
					trailType == 6 ||
					overlayTrailInt.contains(6);
		} else {
			// Outside the swing trail path only string settings count, and the int trailType and
			// overlay ids are ignored.
			return	trailTextureTrailTypePath.equals(STATIC_PARTICLE_TRAIL) ||
					trailTextureTrailOverlayTrailStrings.contains(STATIC_PARTICLE_TRAIL);
		}
	}

	/**
	 * True only for a non-null config whose trailType is non-null and non-empty.
	 */
	private static boolean checkTrailTypePath(WeaponConfig weaponConfig) {
		return	weaponConfig != null &&
				weaponConfig.trailType() != null &&
				!weaponConfig.trailType().equals("");
	}
	// 辅助方法：将局部偏移向量通过骨骼世界旋转矩阵变换到世界方向向量
	private static Vec3 transformOffset(OpenMatrix4f matrix, float[] offset) {
		// 将 float[] 转换为 Vec3f
		Vec3f local = new Vec3f(offset[0], offset[1], offset[2]);
		Vec3f world = OpenMatrix4f.transform3v(matrix, local, null);
		return new Vec3(world.x, world.y, world.z);
	}
	/**
	 * 获取指定骨骼关节的世界旋转矩阵（不含平移）
	 * @param entity 目标实体
	 * @param jointName 关节名称
	 * @return 世界旋转矩阵，必要时返回 null
	 */
	public static OpenMatrix4f getBoneWorldRotationMatrix(LivingEntity entity, String jointName) {
		// Returns null instead of falling back, which lets render stop when the joint cannot be
		// placed.
		LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
		if (patch == null) return null;

		Armature armature = patch.getArmature();
		Joint joint = armature.searchJointByName(jointName);
		if (joint == null) return null;

		// 获取当前帧的 Pose
		float partialTicks = Minecraft.m_91087_().m_91296_();
		Pose pose = patch.getAnimator().getPose(partialTicks);
		// The armature may know the joint while the current pose has no entry for it; that case
		// also yields null.
		if (pose.get(jointName) == null) return null;

		// 获取该关节的模型空间变换矩阵
		OpenMatrix4f[] boneMatrices = armature.getPoseAsTransformMatrix(pose, true);
		// The pose matrices are indexed by joint id, so the id found by name selects this joint's
		// model-space matrix.
		OpenMatrix4f boneModelMatrix = boneMatrices[joint.getId()];

		// 获取实体的世界变换矩阵，并移除平移得到旋转矩阵
		OpenMatrix4f modelMatrix = patch.getModelMatrix(partialTicks);
		// The entity's model matrix times the bone's model-space matrix gives the bone in world
		// space.
		OpenMatrix4f boneWorldMatrix = OpenMatrix4f.mul(modelMatrix, boneModelMatrix, null);
		// Translation is dropped so the result only rotates offsets; the position comes from
		// getBoneWorldPos.
		return boneWorldMatrix.removeTranslation();
	}

	/**
	 * 获取指定骨骼关节的世界坐标
	 * @param entity 目标实体（必须为 LivingEntity）
	 * @param jointName 关节名称（如 "Tool_R"）
	 * @return 骨骼世界坐标，若失败则返回实体位置
	 */
	public static Vec3 getBoneWorldPos(LivingEntity entity, String jointName) {
		// 获取 Epic Fight 的 LivingEntityPatch
		LivingEntityPatch<?> patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
		// render only calls this after checking the patch, and a missing joint makes the rotation
		// lookup return null, so these fallbacks do not reach the particle code.
		if (patch == null) {
			return entity.m_20182_();
		}

		Armature armature = patch.getArmature();
		Joint joint = armature.searchJointByName(jointName);
		if (joint == null) {
			return entity.m_20182_();
		}

		// 获取当前渲染插值（但此时不会应用到 matrix，仅用于变换）
		float partialTicks = Minecraft.m_91087_().m_91296_();

		// 获取当前动画姿态
		Pose pose = patch.getAnimator().getPose(partialTicks);
		// 计算该关节在模型空间中的变换矩阵
		OpenMatrix4f boneTransform = armature.getBoundTransformFor(pose, joint);

		// 获取实体的世界变换矩阵（models space → world space）
		OpenMatrix4f modelMatrix = patch.getModelMatrix(partialTicks);

		// 骨骼的世界变换 = 实体世界矩阵 × 骨骼局部变换
		OpenMatrix4f worldMatrix = OpenMatrix4f.mul(modelMatrix, boneTransform, null);

		// 将骨骼原点位置转换到世界
		Vec3f worldPos = worldMatrix.toTranslationVector();
		// The position uses getBoundTransformFor, while the rotation method uses
		// getPoseAsTransformMatrix; both read the same pose at the current partial tick.
		return new Vec3(worldPos.x, worldPos.y, worldPos.z);
	}

}
