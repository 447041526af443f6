package com.DravoDor.zylob.client.event;

import com.DravoDor.zylob.capability.TrailData;
import com.DravoDor.zylob.capability.TrailRuleData;
import com.DravoDor.zylob.capability.TrailTextureData;
import com.DravoDor.zylob.network.TrailRulePacket;
import com.DravoDor.zylob.network.TrailTexturePacket;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.util.TrailRulePackReader;
import com.DravoDor.zylob.util.WeaponConfig;
import com.DravoDor.zylob.util.WeaponTrailRule;
import com.DravoDor.zylob.zylob;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zylob", value = Dist.CLIENT)
public class CapHandleClient{
	/**
	 * Keyed by player display name. Filled only for the local player on join, and emptied on
	 * logout.
	 */
	public static final Map<String ,HashMap<String, WeaponConfig>> PLAYER_WEAPON_CONFIG = new HashMap<>();

	/**
	 * Set when the local player joined before its own rules were cached; the rule packet is then
	 * sent once the server's copy of them has arrived.
	 */
	private static boolean rulePacketPending = false;

	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		Level level = event.level;
		// Runs only when the m_46467_ value is a multiple of 10, so nine of every ten ticks are
		// skipped.
		if (level.m_46467_() % 10 != 0) return;
		if (!level.m_5776_()) return;
		// Get the local client player instance for local handling
		Player localPlayer = Minecraft.m_91087_().f_91074_;
		// Iterate over all players in the current dimension
		for (Player player : level.m_6907_()) {
			// The display name is the key into every CapHandle cache, so two players with the same
			// name share one entry.
			String playerName = player.m_5446_().getString();
			boolean isLocalPlayer = player == localPlayer;

			// Cached entries are never removed here, so the last received data is reapplied every
			// pass until logout clears the caches.
			TrailData trailData = CapHandle.TRAIL_DATA_PACKET_CACHE.get(playerName);
			TrailTextureData trailTextureData = CapHandle.TRAIL_TEXTURE_DATA_CACHE.get(playerName);

			if (trailData != null) {
				// Update Capability
				player.getCapability(zylob.TRAIL_DATA).ifPresent(cap -> {
					cap.setPlayerName(playerName);
					cap.setTrailTypeID(trailData.getTrailTypeID());
					cap.setOverlayTrail(trailData.getOverlayTrail());
				});

				// Only the local player's data goes back through CapHandle.handle. Remote players
				// only get their capability updated.
				if (isLocalPlayer) {
					CapHandle.handle(trailData, level);
				}
			}

			if (trailTextureData != null) {
				player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(cap -> {
					cap.setPlayerName(playerName);
					cap.setTextureData(trailTextureData.getTextureData());
				});
				if (isLocalPlayer) {
					CapHandle.handle(trailTextureData, level);
				}
			}
		}
		// Rules are applied after trail and texture data in the same pass.
		applyCachedTrailRules(level);
	}

	private static void applyCachedTrailRules(Level level) {
		if (level == null) return;

		Player localPlayer = Minecraft.m_91087_().f_91074_;
		List<WeaponTrailRule> localPackRules = TrailRulePackReader.getRules();
		for (Player player : level.m_6907_()) {
			String playerName = player.m_5446_().getString();
			boolean isLocalPlayer = player == localPlayer;
			TrailRuleData cachedRuleData = CapHandle.TRAIL_RULE_CACHE.get(playerName);
			// Remote players with no cached rules are left untouched. The local player always
			// continues so its pack rules get applied.
			if (cachedRuleData == null && !isLocalPlayer) {
				continue;
			}

			// Cached rules first; the local player always uses its own pack rules
			player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
				cap.setPlayerName(playerName);
				if (cachedRuleData != null) {
					cap.setRules(cachedRuleData.getRules());
					// Cached pack rules are kept only for remote players. The local player's are
					// replaced below by the reader's current list.
					if (!isLocalPlayer) {
						cap.setPackRules(cachedRuleData.getPackRules());
					}
				}
				if (isLocalPlayer) {
					cap.setPackRules(localPackRules);
					if (rulePacketPending && cachedRuleData != null) {
						rulePacketPending = false;
						CapHandle.handle(TrailRulePacket.getInstance(playerName, cap.getRules(), localPackRules), level);
					}
				}
			});
		}
	}

	@SubscribeEvent
	public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof Player player) {
			// Only the local player's own join triggers this sync. Other players are handled
			// through the caches on level ticks.
			if (player != Minecraft.m_91087_().f_91074_) return;
			String playerName = player.m_5446_().getString();
			// sync WeaponConfig to PLAYER_WEAPON_CONFIG
			HashMap<String, WeaponConfig> cache = WeaponConfigReader.getConfigCache();
			PLAYER_WEAPON_CONFIG.put(playerName, cache);
			// The key was just put, so this returns the stored value, even if that value is null.
			HashMap<String, WeaponConfig> configHashMap = PLAYER_WEAPON_CONFIG.getOrDefault(playerName, new HashMap<>());
			
			// Update Capability
			player.getCapability(zylob.TRAIL_TEXTURE_DATA).ifPresent(cap -> {
				cap.setPlayerName(playerName);
				cap.setTextureData(configHashMap);
			});
			TrailTexturePacket packet = TrailTexturePacket.getInstance(playerName, configHashMap);
			CapHandle.handle(packet, event.getLevel());

			// Cached rules replace the capability's rules. The packet then carries the
			// capability's rules plus the reader's current pack rules, once rules are cached.
			TrailRuleData cachedRuleData = CapHandle.TRAIL_RULE_CACHE.get(playerName);
			List<WeaponTrailRule> currentRules = TrailRulePackReader.getRules();
			player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(cap -> {
				cap.setPlayerName(playerName);
				if (cachedRuleData != null) {
					cap.setRules(cachedRuleData.getRules());
				}
				cap.setPackRules(currentRules);
				// Without cached rules this client does not know the player's own rules yet: they
				// are saved on the server, which sends them on login. Sending now would overwrite
				// them with an empty list, so the packet waits for them (applyCachedTrailRules).
				if (cachedRuleData != null) {
					CapHandle.handle(TrailRulePacket.getInstance(playerName, cap.getRules(), currentRules), event.getLevel());
				} else {
					rulePacketPending = true;
				}
			});
		}
	}

	@SubscribeEvent
	public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
		// Every name-keyed cache is emptied so entries do not carry over into the next connection.
		CapHandle.TRAIL_DATA_PACKET_CACHE.clear();
		CapHandle.TRAIL_TEXTURE_DATA_CACHE.clear();
		CapHandle.TRAIL_RULE_CACHE.clear();
		PLAYER_WEAPON_CONFIG.clear();
		rulePacketPending = false;
	}
}
