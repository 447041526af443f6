/*
 * A client-side Epic Fight trail particle that draws no trail geometry of its own and instead
 * scatters configured particles along its trail edges on each tick. Provider builds one from ints
 * packed into the raw bits of the spawn coordinates and speeds. It resolves the entity, animation,
 * trail info and joint, and returns null when any of them is missing. Particle names and counts
 * are resolved per held item: a WeaponTrailRule first, then the player's per-item WeaponConfig,
 * then the global lobConfig values. A per-instance list of recent spawn positions caps how many
 * particles land within half a block of each other, and that list is pruned by age.
 */
package com.DravoDor.zylob.client.particle.trail;

import com.DravoDor.zylob.capability.api.ITrailTextureData;
import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.util.WeaponTrailRules;
import com.DravoDor.zylob.zylob;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.Joint;
import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.animation.property.ClientAnimationProperties;
import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.particle.AbstractTrailParticle;
import yesman.epicfight.client.particle.AnimationTrailParticle;
import yesman.epicfight.client.renderer.patched.item.RenderItemBase;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

@OnlyIn(Dist.CLIENT)
public class StaticParticleTrail extends AnimationTrailParticle {

    /**
     * Holds one record per particle name spawned at a point, even when that name resolves to no
     * particle type. canSpawnAt counts these records for density, and the tick prunes a record
     * once now exceeds its spawnTick by more than 30.
     */
    private final List<ParticleRecord> particleRecords = new ArrayList<>();

    /**
     * Per instance, like the records it prunes, so each trail keeps its own cleanup interval.
     */
    private int lastCleanupTick = 0;

    protected StaticParticleTrail(ClientLevel level, LivingEntityPatch<?> owner, Joint joint, AssetAccessor<? extends StaticAnimation> animation, TrailInfo trailInfo) {
        super(level, owner, joint, animation, trailInfo);
        this.f_107230_ = 0.0F;
        this.f_107219_ = false;
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Once f_107220_ is set, no pruning or spawning happens for this trail.
        if (this.f_107220_) {
            return;
        }

        int now = (int) this.f_107208_.m_46467_();
        // Pruning runs only after more than 10 ticks since the last pass. A pass at now 11 drops
        // records with spawnTick below -19, while a record from tick 5 survives until a pass at
        // now 36 or later.
        if (now - lastCleanupTick > 10) {
            lastCleanupTick = now;
            particleRecords.removeIf(rec -> now - rec.spawnTick > 30);
        }

        // An empty edge list spawns nothing, but the pruning above has already run.
        if (this.trailEdges.isEmpty()) {
            return;
        }

        int totalEdges = this.trailEdges.size();

        for (int i = 0; i < totalEdges; i++) {
            AbstractTrailParticle.TrailEdge edge = this.trailEdges.get(i);
            // The last edge in the list gets age 0 and the first gets the largest age, totalEdges
            // - 1.
            int age = totalEdges - 1 - i;
            // Clamped to 1 so a single edge does not divide by zero; that edge gets lifeRatio 1
            // and five points.
            int maxAge = Math.max(totalEdges - 1, 1);
            float lifeRatio = 1.0F - (float) age / (float) maxAge;
            // With 5 edges, lifeRatio runs 0, 0.25, 0.5, 0.75, 1, giving 1, 1, 3, 4, 5 points per
            // edge. Math.round takes 1.25 to 1 and 2.5 to 3, and the floor of 1 keeps the first
            // edge from getting none.
            int count = Math.max(1, Math.round(lifeRatio * 5.0F));
            for (int k = 0; k < count; k++) {
                // t is 0.2 plus 0.6 times the draw, keeping points away from the edge ends; a draw
                // of 0.5 gives the midpoint.
                double t = 0.2D + 0.6D * this.f_107223_.m_188500_();
                double x = edge.start.f_82479_ + (edge.end.f_82479_ - edge.start.f_82479_) * t;
                double y = edge.start.f_82480_ + (edge.end.f_82480_ - edge.start.f_82480_) * t;
                double z = edge.start.f_82481_ + (edge.end.f_82481_ - edge.start.f_82481_) * t;
                // Each axis is shifted by (draw - 0.5) × 0.3, so a draw of 0 moves it by -0.15 and
                // a draw of 0.5 leaves it unchanged.
                double fx = x + (this.f_107223_.m_188500_() - 0.5D) * 0.3D;
                double fy = y + (this.f_107223_.m_188500_() - 0.5D) * 0.3D;
                double fz = z + (this.f_107223_.m_188500_() - 0.5D) * 0.3D;
                // Only the Tool_R joint reads the main hand; every other joint reads the off hand.
                ItemStack item = ((LivingEntityPatch<?>) this.owner).getValidItemInHand(this.trailInfo.joint().equals("Tool_R") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
                Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(item.m_41720_())).toString();
                // Names and count are resolved again for every point, so a change to the held item
                // or its settings applies partway through a trail.
                Set<String> particleList = new HashSet<>(getStaticParticleList(((LivingEntityPatch<?>) this.owner).getOriginal(), item));
                int staticParticleCount = getStaticParticleCount(((LivingEntityPatch<?>) this.owner).getOriginal(), item);
                // The density check runs once per point before any name is spawned, so all names
                // at a point are accepted or refused together.
                if (canSpawnAt(fx, fy, fz, staticParticleCount)) {
                    for (String particle : particleList) {
                        SimpleParticleType particleType = lobConfig.getTrailTypeFromString(particle);
                        if (particleType != null) {
                            this.f_107208_.m_7106_(particleType, fx, fy, fz, 0.0D, 0.0D, 0.0D);
                        }
                        // A record is added for each name whether or not it resolved to a type.
                        // With three names and a count of 6, a second point within 0.5 blocks of
                        // the first is allowed, and a third point near both is refused.
                        particleRecords.add(new ParticleRecord(fx, fy, fz, now));
                    }
                }
            }
        }
    }

    /**
     * Empty and without a super call, so the trail edges are never drawn and only the spawned
     * particles show.
     */
    @Override
    public void m_5744_(@NotNull VertexConsumer vertexConsumer, @NotNull Camera camera, float partialTick) {
    }

    /**
     * Creates the trail from a spawn call whose coordinates and speeds carry ints rather than
     * positions and motion.
     */
    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {

        @Override
        public Particle m_6966_(@NotNull SimpleParticleType typeIn, @NotNull ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            // Entity, animation, joint, trail index and hand-off token are passed as raw double bits
            int eid = (int) Double.doubleToRawLongBits(x);
            // Casting the raw long bits to int keeps the low 32 bits, so a double whose raw bits
            // are 42 decodes to 42.
            int animid = (int) Double.doubleToRawLongBits(z);
            int jointId = (int) Double.doubleToRawLongBits(xSpeed);
            int idx = (int) Double.doubleToRawLongBits(ySpeed);
            // The zSpeed value is a token for TrailSpawnRegistry.take; a non-null context from it
            // replaces the trail info looked up by index.
            TrailSpawnRegistry.SpawnContext handed = TrailSpawnRegistry.take((int) Double.doubleToRawLongBits(zSpeed));

            Entity entity = level.m_6815_(eid);

            // Each lookup that finds nothing returns null, so no particle is created.
            if (entity == null) {
                return null;
            }

            LivingEntityPatch<?> entitypatch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);

            if (entitypatch == null) {
                return null;
            }

            AnimationManager.AnimationAccessor<? extends StaticAnimation> animation = AnimationManager.byId(animid);

            if (animation == null) {
                return null;
            }

            Optional<List<TrailInfo>> trailInfoOpt = animation.get().getProperty(ClientAnimationProperties.TRAIL_EFFECT);

            if (trailInfoOpt.isEmpty()) {
                return null;
            }

            // Without a handed context, idx indexes the animation's trail list with no range check
            // here, so an index past its end throws.
            TrailInfo result = handed != null ? handed.info() : trailInfoOpt.get().get(idx);

            // When the trail names a hand, the item renderer for the stack in that hand may supply
            // its own TrailInfo, whose overwrite is applied over the result.
            if (result.hand() != null) {
                ItemStack stack = entitypatch.getOriginal().m_21120_(result.hand());
                RenderItemBase rib = ClientEngine.getInstance().renderEngine.getItemRenderer(stack);

                if (rib != null && rib.trailInfo() != null) {
                    result = rib.trailInfo().overwrite(result);
                }
            }

            if (result.playable()) {
                return new StaticParticleTrail(level, entitypatch, entitypatch.getArmature().searchJointById(jointId), animation, result);
            } else {
                return null;
            }
        }
    }

    /**
     * Position and tick of one spawned particle name, read only by canSpawnAt and by the pruning
     * in the tick.
     */
    private static final class ParticleRecord {
        final double x;
        final double y;
        final double z;
        final int spawnTick;

        ParticleRecord(double x, double y, double z, int tick) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.spawnTick = tick;
        }
    }

    /**
     * Falls back to the indexed list only when the path setting is null, empty or has no valid id.
     * For example, "Bad" gives the indexed list, while "minecraft:flame, Bad" gives only
     * minecraft:flame.
     */
    public static Set<String> getStaticParticleList(LivingEntity entity, String itemPath) {
        Set<String> particleList = new HashSet<>();
        String particlePath = lobConfig.STATIC_PARTICLE_PATH.get();
        Set<String> pathList = parseParticlePath(particlePath);
        if (particlePath == null || particlePath.equals("") || pathList.size() < 1) {
            // Each configured index is looked up in STATIC_PARTICLE_LIST_OPTIONS after the set has
            // dropped duplicate indices.
            Set<Integer> list = new HashSet<>(lobConfig.STATIC_PARTICLE_LIST.get());
            for (int value : list) {
                particleList.add(lobConfig.STATIC_PARTICLE_LIST_OPTIONS.get(value));
            }
        } else {
            particleList = pathList;
        }
        // For a non-player entity, the client's f_91074_ player passes the null check, but
        // getWeaponConfig then returns null, so only players get a per-item override.
        Player player = entity instanceof Player playerL ? playerL : Minecraft.m_91087_().f_91074_;
        if (player != null){
            WeaponConfig config = getWeaponConfig(entity, itemPath);
            if (config != null) {
                // A per-item set replaces the global list only when it is non-empty, and it is
                // returned without merging.
                if (config.staticParticleTrailParticleSet() != null && config.staticParticleTrailParticleSet().size() > 0) {
                    particleList = config.staticParticleTrailParticleSet();
                }
            }
        }
        return particleList;
    }

    /**
     * Starts from the global count, which the player's per-item count replaces only when it is
     * above zero.
     */
    public static int getStaticParticleCount(LivingEntity entity, String itemPath) {
        int count = lobConfig.STATIC_PARTICLE_COUNT.get();
        Player player = entity instanceof Player playerL ? playerL : Minecraft.m_91087_().f_91074_;
        if (player != null){
            WeaponConfig config = getWeaponConfig(entity, itemPath);
            if (config != null) {
                if (config.staticParticleTrailCount() > 0) {
                    count = config.staticParticleTrailCount();
                }
            }
        }
        return count;
    }

    /**
     * A resolved rule with static particles wins over every config source; its list is copied into
     * an insertion-ordered set.
     */
    public static Set<String> getStaticParticleList(LivingEntity entity, ItemStack stack) {
        WeaponTrailRule rule = WeaponTrailRules.resolve(entity, stack);
        if (rule != null && rule.hasStaticParticles()) {
            return new LinkedHashSet<>(rule.staticParticles());
        }
        return getStaticParticleList(entity, getItemPath(stack));
    }

    /**
     * A rule count of zero or less falls through to the config-based count for the stack's
     * registry id.
     */
    public static int getStaticParticleCount(LivingEntity entity, ItemStack stack) {
        WeaponTrailRule rule = WeaponTrailRules.resolve(entity, stack);
        if (rule != null && rule.staticParticleCount() > 0) {
            return rule.staticParticleCount();
        }
        return getStaticParticleCount(entity, getItemPath(stack));
    }

    /**
     * A null or empty stack maps to minecraft:air, so config lookups always get a key; an item
     * with no registry key throws NullPointerException.
     */
    private static String getItemPath(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return "minecraft:air";
        }
        return Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(stack.m_41720_())).toString();
    }

    /**
     * Returns the entry keyed by registry id from the player's trail texture capability, or null
     * for a non-player or when the capability is absent.
     */
    private static WeaponConfig getWeaponConfig(LivingEntity entity, String itemPath) {
        if (entity instanceof Player player) {
            Optional<ITrailTextureData> optional = player.getCapability(zylob.TRAIL_TEXTURE_DATA).resolve();
            if (optional.isPresent()) {
                ITrailTextureData data = optional.get();
                return data.getTextureData().get(itemPath);
            }
        }
        return null;
    }

    /**
     * Splitting with limit -1 keeps trailing empty parts, which then fail validation, so "a:b,"
     * yields just a:b. The linked set keeps first-seen order and drops repeats.
     */
    public static Set<String> parseParticlePath(String particlePath) {
        Set<String> result = new LinkedHashSet<>();
        if (particlePath == null || particlePath.isEmpty()) {
            return result;
        }
        String[] parts = particlePath.split(",", -1);
        for (String part : parts) {
            String trimmed = part.trim();
            if (!isValidResourceLocation(trimmed)) {
                // An invalid entry is skipped, so "a:b, bad, c:d" yields a:b and c:d.
                continue;
            }
            result.add(trimmed);
        }
        return result;
    }

    /**
     * "minecraft:flame" passes. ":flame" and "minecraft:" fail on the colon position, while
     * "a:b:c", "minecraft:block/x" and uppercase ids fail because the path may hold no colon,
     * slash or capital.
     */
    private static boolean isValidResourceLocation(String value) {
        int colonIndex = value.indexOf(':');
        if (colonIndex <= 0 || colonIndex == value.length() - 1) {
            return false;
        }
        String namespace = value.substring(0, colonIndex);
        String path = value.substring(colonIndex + 1);
        return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_.-]+");
    }

    // Refuses a spawn once the recent records within 0.5 blocks reach the given count
    private boolean canSpawnAt(double x, double y, double z, int count) {
        int cnt = 0;
        // This is the squared 0.5-block radius, so distances are compared without a square root.
        double r2 = 0.25;
        for (ParticleRecord rec : particleRecords) {
            double dx = rec.x - x;
            double dy = rec.y - y;
            double dz = rec.z - z;
            if (dx * dx + dy * dy + dz * dz <= r2) {
                // With a count of 1, any single nearby record refuses the spawn, as does a count
                // of zero or below. An empty record list always allows it.
                if (++cnt >= count) {
                    return false;
                }
            }
        }
        return true;
    }
}
