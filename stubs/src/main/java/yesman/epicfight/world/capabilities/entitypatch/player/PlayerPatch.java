// Stand-in for Epic Fight's PlayerPatch: a player's patch with its event listener.
package yesman.epicfight.world.capabilities.entitypatch.player;

import net.minecraft.world.entity.player.Player;

import yesman.epicfight.api.animation.types.StaticAnimation;
import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.entity.eventlistener.PlayerEventListener;

public class PlayerPatch<T extends Player> extends LivingEntityPatch<T> {
    private final PlayerEventListener eventListener = new PlayerEventListener();

    public PlayerPatch(T original, AssetAccessor<? extends Armature> armature, AssetAccessor<? extends StaticAnimation> idle) {
        super(original, armature, idle);
    }

    public PlayerEventListener getEventListener() {
        return eventListener;
    }
}
