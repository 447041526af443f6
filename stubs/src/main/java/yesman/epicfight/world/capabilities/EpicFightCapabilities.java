// Stand-in for Epic Fight's EpicFightCapabilities: each living entity's patch (a player patch for
// players), made the first time it is asked for.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import yesman.epicfight.gameasset.Animations;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.world.capabilities.entitypatch.EntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.entitypatch.player.PlayerPatch;

public class EpicFightCapabilities {
    private static final Map<Entity, EntityPatch<?>> PATCHES = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T extends EntityPatch<?>> T getEntityPatch(Entity entity, Class<T> type) {
        if (entity == null) return null;
        EntityPatch<?> patch = PATCHES.computeIfAbsent(entity, e -> {
            if (e instanceof Player player) return new PlayerPatch<>(player, Armatures.BIPED, Animations.BIPED_IDLE);
            // Any other living entity gets a plain biped patch here, unlike Epic Fight, which
            // gives mob types their own patches.
            if (e instanceof LivingEntity living) return new LivingEntityPatch<>(living, Armatures.BIPED, Animations.BIPED_IDLE);
            return null;
        });
        return type.isInstance(patch) ? (T) patch : null;
    }
}
