/*
 * Keeps each player's trail settings (a trail type id and a set of overlay trail ids) across death
 * and dimension changes, and sends them to that player's client. Forge calls the static handlers:
 * a trail capability provider is attached to every Player, death and dimension travel save its
 * values into a UUID-keyed static map, and respawn or a finished dimension change reads that map
 * back. Handlers that touch trail data follow up with sendSyncPacketToClient, and login resends
 * the current values. If respawn finds no saved entry, the values come from lobConfig.
 */
package com.DravoDor.zylob.sever;

import com.DravoDor.zylob.zylob;
import com.DravoDor.zylob.capability.provider.TrailDataProvider;
import com.DravoDor.zylob.config.PlayerConfigSyncPacket;
import com.DravoDor.zylob.config.lobConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "zylob")
public class PlayerEventHandler {

    /**
     * Key under which each player's TrailDataProvider is attached.
     */
    public static final ResourceLocation TRAIL_DATA_LOCATION =
            ResourceLocation.fromNamespaceAndPath("zylob", "zylob_trail_data");

    /**
     * Saved values keyed by the UUID from player.m_20148_(), written on death and before dimension
     * travel, and read on respawn and dimension change. Entries are removed only in the
     * dimension-change branch where the capability is present, so a death entry stays until it is
     * overwritten or removed there.
     */
    private static final Map<UUID, DeathData> DIMENSION_CHANGE_CACHE = new HashMap<>();

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the provider; other entities are left untouched.
        if (event.getObject() instanceof Player) {
            TrailDataProvider provider = new TrailDataProvider();
            event.addCapability(TRAIL_DATA_LOCATION, provider);
            // Ties the provider's invalidate to the entity's capability invalidation.
            event.addListener(provider::invalidate);
        }
    }

    @SubscribeEvent
    public static void onEntityTravelToDimension(EntityTravelToDimensionEvent event) {
        if (event.getEntity() instanceof Player player) {
            // The overlay set is copied, so later edits to the live capability do not change the
            // saved entry.
            player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                DIMENSION_CHANGE_CACHE.put(player.m_20148_(),
                        new DeathData(data.getTrailTypeID(),
                                new HashSet<>(data.getOverlayTrail())));
            });
        }
    }
    @SubscribeEvent
    public static void onPlayerChangedDimension(
            PlayerEvent.PlayerChangedDimensionEvent event) {
        Player player = event.getEntity();

        // Branches on whether the trail capability is present on the player after the move.
        if (!player.getCapability(zylob.TRAIL_DATA).isPresent()){
            DeathData cachedData = DIMENSION_CHANGE_CACHE.get(player.m_20148_());
            if (cachedData != null) {
                player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                    data.setTrailTypeID(cachedData.trailType());
                    // 需要复制 Cached，否则 死亡一次后之后的数据改变也会改变 Cached 里面的数据
                    data.setOverlayTrail(new HashSet<>(cachedData.overlayTrail()));
                });
                player.m_20240_(new CompoundTag());
                if (player instanceof ServerPlayer serverPlayer) {
                    sendSyncPacketToClient(serverPlayer,
                            cachedData.trailType(), cachedData.overlayTrail());

                }
            }
        }else {
            // Capability present: resend its current values to this client, then drop the saved
            // entry for this UUID.
            player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                player.m_20240_(new CompoundTag());
                if (player instanceof ServerPlayer serverPlayer) {
                    sendSyncPacketToClient(serverPlayer,
                            data.getTrailTypeID(), data.getOverlayTrail());
                }
            });
            DIMENSION_CHANGE_CACHE.remove(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        // Saves the type and a copy of the overlay set so onPlayerRespawn can restore them, and
        // sends the same values to the client.
        if (event.getEntity() instanceof Player player) {
            player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                int trailType = data.getTrailTypeID();
                Set<Integer> overlayTrail =
                        new HashSet<>(data.getOverlayTrail());
                DIMENSION_CHANGE_CACHE.put(player.m_20148_(),
                        new DeathData(trailType,
                                overlayTrail));
                player.m_20240_(new CompoundTag());
                sendSyncPacketToClient((ServerPlayer) player, trailType, overlayTrail);

            });
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        Player player = event.getEntity();

        // Example: a player who died with trail type 3 and overlays {1,2} finds the entry
        // (3,[1,2]) here, and the capability is set to 3 and a fresh copy of {1,2}.
        DeathData deathData = DIMENSION_CHANGE_CACHE.get(player.m_20148_());

        if (deathData != null) {
            player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                data.setTrailTypeID(deathData.trailType());
                // The entry is not removed on respawn, so it stays in the map until the next death
                // or dimension change replaces or clears it.
                data.setOverlayTrail(new HashSet<>(deathData.overlayTrail()));

                player.m_20240_(new CompoundTag());

                sendSyncPacketToClient((ServerPlayer) player, deathData.trailType(), deathData.overlayTrail());
            });
        } else {
            // No saved entry: start from the configured defaults; unlike the other branch, no sync
            // packet is sent here.
            player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
                data.setTrailTypeID(lobConfig.PLAYER_TRAIL_TYPE.get());
                data.setOverlayTrail(new HashSet<>(lobConfig.PLAYER_OVERLAY_TRAIL.get()));
            });
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();

        player.getCapability(zylob.TRAIL_DATA).ifPresent(data -> {
            int trailType = data.getTrailTypeID();
            // This is the capability's own set, not a copy.
            Set<Integer> overlayTrail = data.getOverlayTrail();

            if (player instanceof ServerPlayer serverPlayer)
                sendSyncPacketToClient(serverPlayer, trailType, overlayTrail);
        });
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();

        player.m_20240_(new CompoundTag());
    }

    /**
     * Null players are ignored; the packet carries player.m_20149_() with the values and goes only
     * to this player through PacketDistributor.PLAYER.
     */
    private static void sendSyncPacketToClient(ServerPlayer player, int trailType, Set<Integer> overlayTrail) {
        if (player == null) return;
        PlayerConfigSyncPacket packet = new PlayerConfigSyncPacket(player.m_20149_(), trailType, overlayTrail);
        zylob.PLAYER_TRAIL_DATA_CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Saved trail settings for one player; toString gives, for example, "3 [1, 2]".
     */
    private record DeathData(int trailType, Set<Integer> overlayTrail) {
        @Override
        public String toString() {
            return this.trailType + " " + Arrays.toString(this.overlayTrail.toArray());
        }
    }
}
