/*
 * Reload listener that reads trail rule JSON from the "trail_rules" resource directory, builds the
 * rule list and publishes it as an immutable snapshot for getRules. After each reload it logs a
 * summary. When a client player exists, it also copies the player's name and the new pack rules
 * into the player's trail rule capability, then hands a TrailRulePacket to CapHandle.handle.
 */
package com.DravoDor.zylob.util;

import com.DravoDor.zylob.network.TrailRulePacket;
import com.DravoDor.zylob.sever.CapHandle;
import com.DravoDor.zylob.zylob;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrailRulePackReader extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TrailRulePackReader.class);

    /**
     * Volatile so readers on other threads see the newest whole list. The list is replaced, never
     * changed in place.
     */
    private static volatile List<WeaponTrailRule> cachedRules = List.of();

    public TrailRulePackReader() {
        super(new GsonBuilder().create(), "trail_rules");
    }

    public static List<WeaponTrailRule> getRules() {
        return cachedRules;
    }

    protected void apply(@NotNull Map<ResourceLocation, JsonElement> resources, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        List<WeaponTrailRule> rules = new ArrayList<>();

        List<Map.Entry<ResourceLocation, JsonElement>> entries = new ArrayList<>(resources.entrySet());
        // Sorting by location string makes rule order independent of map iteration order, so
        // "zylob:a" comes before "zylob:b".
        entries.sort(Comparator.comparing(entry -> entry.getKey().toString()));

        // A file may be an array of rules, an object with a "rules" array, or a single rule
        // object; any other JSON is ignored.
        for (Map.Entry<ResourceLocation, JsonElement> entry : entries) {
            try {
                JsonElement root = entry.getValue();
                if (root != null && root.isJsonArray()) {
                    for (JsonElement element : root.getAsJsonArray()) {
                        addRule(rules, element);
                    }
                } else if (root != null && root.isJsonObject()) {
                    JsonObject json = root.getAsJsonObject();
                    if (json.has("rules") && json.get("rules").isJsonArray()) {
                        for (JsonElement element : json.getAsJsonArray("rules")) {
                            addRule(rules, element);
                        }
                    } else {
                        addRule(rules, json);
                    }
                }
            } catch (Exception e) {
                LOGGER.error("解析资源包刀光规则失败: {}", entry.getKey(), e);
            }
        }

        cachedRules = List.copyOf(rules);

        StringBuilder summary = new StringBuilder();
        for (WeaponTrailRule rule : cachedRules) {
            if (summary.length() > 0) {
                summary.append(" | ");
            }
            summary.append(rule.conditionsSummary()).append(" -> ").append(rule.actionSummary());
        }
        LOGGER.info("资源包刀光规则：读到 {} 条{}", cachedRules.size(), cachedRules.isEmpty() ? "" : " [" + summary + "]");

        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            String name = player.m_5446_().getString();
            // Captured for the lambda so the capability and the packet use the same list even if
            // another reload replaces the cache meanwhile.
            List<WeaponTrailRule> snapshot = cachedRules;
            player.getCapability(zylob.TRAIL_RULE_DATA).ifPresent(capability -> {
                capability.setPlayerName(name);
                capability.setPackRules(snapshot);
                LOGGER.info("资源包规则已附加到玩家 {} 的能力（{} 条）并发给服务端", name, snapshot.size());

                // The packet carries the capability's existing rules alongside the pack rules.
                CapHandle.handle(TrailRulePacket.getInstance(
                        name,
                        capability.getRules(),
                        snapshot
                ), player.m_9236_());
            });
        }
    }

    /**
     * Skips non-object elements, rules that fromJson returns as null, and rules with no action.
     */
    private static void addRule(List<WeaponTrailRule> rules, JsonElement element) {
        if (element == null || !element.isJsonObject()) return;
        WeaponTrailRule rule = WeaponTrailRule.fromJson(element.getAsJsonObject());
        if (rule != null && rule.hasAnyAction()) {
            rules.add(rule);
        }
    }

    /**
     * Passes the framework's reload callback straight to apply.
     */
    @Override
    protected void m_5787_(@NotNull Map<ResourceLocation, JsonElement> resources, @NotNull ResourceManager manager, @NotNull ProfilerFiller filler) {
        apply(resources, manager, filler);
    }
}
