/*
 * Describes one weapon-effect rule: an optional item id plus NBT conditions that select a stack,
 * and a set of effect settings (trail type, overlays, RGB color, static particles and their count,
 * rift texture) used when it matches. matches checks the stack, then hasAnyAction, then the item
 * id, then requires every usable condition to pass. The rule is converted to and from NBT
 * (toNbt/fromNbt) and JSON (toJson/fromJson). Both readers turn empty strings into null and skip
 * empty list entries, which mirrors what the writers leave out.
 */
package com.DravoDor.zylob.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * 武器特效规则。仅当所选物品匹配且其 NBT 满足全部条件时，规则才生效。
 */
public record WeaponTrailRule(
		String weapon,
		List<NbtCondition> conditions,
		String trailType,
		Set<String> overlays,
		int[] color,
		Set<String> staticParticles,
		int staticParticleCount,
		String enderRiftTrail
) {
	/**
	 * Returns false for a rule with no action, so a rule that only filters never counts as a
	 * match. A null or unusable condition is skipped rather than failing the rule, so with no
	 * usable conditions any stack accepted by weaponMatches matches.
	 */
	public boolean matches(ItemStack stack) {
		// A null stack, or one for which m_41619_ holds, never matches.
		if (stack == null || stack.m_41619_()) {
			return false;
		}
		if (!hasAnyAction() || !weaponMatches(stack)) {
			return false;
		}
		CompoundTag nbt = stack.m_41783_();
		if (conditions != null) {
			for (NbtCondition condition : conditions) {
				if (condition == null || !condition.isUsable()) {
					continue;
				}
				if (!condition.matches(nbt)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True when at least one effect field is set. For example, a rule whose only setting is
	 * staticParticleCount 4 still counts, while a color array of length 2 does not.
	 */
	public boolean hasAnyAction() {
		return hasTrailType() || hasOverlays() || hasColor() || hasStaticParticles()
				|| staticParticleCount > 0 || hasEnderRiftTrail();
	}

	public boolean hasEnderRiftTrail() {
		return enderRiftTrail != null && !enderRiftTrail.isEmpty();
	}

	public boolean hasWeapon() {
		return weapon != null && !weapon.isEmpty();
	}

	/**
	 * An absent or empty weapon acts as a wildcard. Otherwise the stack item's registry key, as a
	 * namespace:path string, must equal weapon exactly, and an item with no key never matches.
	 */
	private boolean weaponMatches(ItemStack stack) {
		if (!hasWeapon()) {
			return true;
		}
		ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
		return id != null && weapon.equals(id.toString());
	}

	public boolean hasTrailType() {
		return trailType != null && !trailType.isEmpty();
	}

	public boolean hasOverlays() {
		return overlays != null && !overlays.isEmpty();
	}

	public boolean hasColor() {
		// Only an array of exactly three ints counts as RGB; toNbt and toJson both skip any other
		// length.
		return color != null && color.length == 3;
	}

	public boolean hasStaticParticles() {
		return staticParticles != null && !staticParticles.isEmpty();
	}

	/**
	 * Joins the weapon id and each usable condition's summary with " & ", e.g. a weapon plus two
	 * conditions gives "weapon & a & b". Returns "-" when nothing is set.
	 */
	public String conditionsSummary() {
		StringBuilder sb = new StringBuilder();
		if (hasWeapon()) {
			sb.append(weapon);
		}
		if (conditions != null) {
			for (NbtCondition condition : conditions) {
				if (condition == null || !condition.isUsable()) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(" & ");
				}
				sb.append(condition.summary());
			}
		}
		return sb.length() == 0 ? "-" : sb.toString();
	}

	public String actionSummary() {
		return hasTrailType() ? trailType : "-";
	}

	/**
	 * Empty strings stand in for null text fields, so those keys are always present. Conditions
	 * keep unusable entries and only nulls are dropped. Color is written only when hasColor holds.
	 */
	public CompoundTag toNbt() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("weapon", weapon == null ? "" : weapon);
		ListTag conditionTags = new ListTag();
		if (conditions != null) {
			for (NbtCondition condition : conditions) {
				if (condition != null) {
					conditionTags.add(condition.toNbt());
				}
			}
		}
		tag.m_128365_("conditions", conditionTags);
		tag.m_128359_("trail", trailType == null ? "" : trailType);
		tag.m_128365_("overlays", toStringList(overlays));
		if (hasColor()) {
			tag.m_128385_("color", color);
		}
		tag.m_128365_("staticParticles", toStringList(staticParticles));
		tag.m_128405_("staticCount", staticParticleCount);
		tag.m_128359_("enderRiftTrail", enderRiftTrail == null ? "" : enderRiftTrail);
		return tag;
	}

	/**
	 * Text fields pass through emptyToNull, so the empty strings toNbt writes for null fields
	 * become null again.
	 */
	public static WeaponTrailRule fromNbt(CompoundTag tag) {
		List<NbtCondition> conditions = new ArrayList<>();
		ListTag conditionTags = tag.m_128437_("conditions", Tag.TAG_COMPOUND);
		for (int i = 0; i < conditionTags.size(); i++) {
			conditions.add(NbtCondition.fromNbt(conditionTags.m_128728_(i)));
		}
		// color stays null unless the int-array check on the color key succeeds. Its length is not
		// checked here, so hasColor decides later whether it is used.
		int[] color = tag.m_128425_("color", Tag.TAG_INT_ARRAY) ? tag.m_128465_("color") : null;
		return new WeaponTrailRule(
				emptyToNull(tag.m_128461_("weapon")),
				conditions,
				emptyToNull(tag.m_128461_("trail")),
				fromStringList(tag.m_128437_("overlays", Tag.TAG_STRING)),
				color,
				fromStringList(tag.m_128437_("staticParticles", Tag.TAG_STRING)),
				tag.m_128451_("staticCount"),
				emptyToNull(tag.m_128461_("enderRiftTrail"))
		);
	}

	/**
	 * Unlike toNbt, only set fields are written and unusable conditions are left out, though the
	 * conditions key is always present, possibly as an empty array. The snake_case keys match the
	 * ones fromJson reads.
	 */
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		if (hasWeapon()) {
			json.addProperty("weapon", weapon);
		}
		JsonArray conditionArray = new JsonArray();
		if (conditions != null) {
			for (NbtCondition condition : conditions) {
				if (condition != null && condition.isUsable()) {
					conditionArray.add(condition.toJson());
				}
			}
		}
		json.add("conditions", conditionArray);
		if (hasTrailType()) {
			json.addProperty("trail", trailType);
		}
		if (hasOverlays()) {
			json.add("overlays", toJsonArray(overlays));
		}
		if (hasColor()) {
			JsonArray rgb = new JsonArray();
			rgb.add(color[0]);
			rgb.add(color[1]);
			rgb.add(color[2]);
			json.add("color", rgb);
		}
		if (hasStaticParticles()) {
			json.add("static_particles", toJsonArray(staticParticles));
		}
		if (staticParticleCount > 0) {
			json.addProperty("static_count", staticParticleCount);
		}
		if (hasEnderRiftTrail()) {
			json.addProperty("ender_rift_trail_texture", enderRiftTrail);
		}
		return json;
	}

	/**
	 * Parsing is lenient: non-object condition entries are skipped. A color array needs at least
	 * three elements, extras are ignored, and each component is clamped by clampColor.
	 */
	public static WeaponTrailRule fromJson(JsonObject json) {
		List<NbtCondition> conditions = new ArrayList<>();
		if (json.has("conditions") && json.get("conditions").isJsonArray()) {
			JsonArray conditionArray = json.getAsJsonArray("conditions");
			for (JsonElement element : conditionArray) {
				if (element != null && element.isJsonObject()) {
					conditions.add(NbtCondition.fromJson(element.getAsJsonObject()));
				}
			}
		}
		int[] color = null;
		if (json.has("color") && json.get("color").isJsonArray()) {
			JsonArray rgb = json.getAsJsonArray("color");
			if (rgb.size() >= 3) {
				color = new int[]{
						clampColor(rgb.get(0)),
						clampColor(rgb.get(1)),
						clampColor(rgb.get(2))
				};
			}
		}
		return new WeaponTrailRule(
				jsonString(json, "weapon"),
				conditions,
				jsonString(json, "trail"),
				jsonStringSet(json, "overlays"),
				color,
				jsonStringSet(json, "static_particles"),
				jsonInt(json, "static_count"),
				jsonString(json, "ender_rift_trail_texture")
		);
	}

	private static JsonArray toJsonArray(Set<String> values) {
		JsonArray array = new JsonArray();
		for (String value : values) {
			if (value != null && !value.isEmpty()) {
				array.add(value);
			}
		}
		return array;
	}

	/**
	 * Missing, JSON-null and empty values yield null. A value getAsString cannot read throws, and
	 * that is caught and also yields null.
	 */
	private static String jsonString(JsonObject json, String key) {
		if (!json.has(key) || json.get(key).isJsonNull()) {
			return null;
		}
		try {
			String value = json.get(key).getAsString();
			return value.isEmpty() ? null : value;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * LinkedHashSet keeps first-seen order and drops duplicates. Elements that cannot be read as
	 * strings, and empty strings, are skipped one at a time rather than rejecting the whole array.
	 */
	private static Set<String> jsonStringSet(JsonObject json, String key) {
		Set<String> values = new LinkedHashSet<>();
		if (json.has(key) && json.get(key).isJsonArray()) {
			for (JsonElement element : json.getAsJsonArray(key)) {
				try {
					String value = element.getAsString();
					if (!value.isEmpty()) {
						values.add(value);
					}
				} catch (Exception ignored) {
				}
			}
		}
		return values;
	}

	/**
	 * Negative numbers clamp to 0 and missing or unreadable values give 0, e.g. -5 reads as 0 and
	 * 12 stays 12.
	 */
	private static int jsonInt(JsonObject json, String key) {
		if (!json.has(key) || json.get(key).isJsonNull()) {
			return 0;
		}
		try {
			return Math.max(0, json.get(key).getAsInt());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Values above TrailRuleLimits.COLOR_MAX become COLOR_MAX, negatives become 0, and a
	 * non-numeric element becomes 0.
	 */
	private static int clampColor(JsonElement element) {
		try {
			return Math.max(0, Math.min(TrailRuleLimits.COLOR_MAX, element.getAsInt()));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A null set gives an empty list; null and empty entries are dropped so fromStringList sees
	 * only real values.
	 */
	private static ListTag toStringList(Set<String> values) {
		ListTag list = new ListTag();
		if (values == null) {
			return list;
		}
		for (String value : values) {
			if (value != null && !value.isEmpty()) {
				list.add(StringTag.m_129297_(value));
			}
		}
		return list;
	}

	private static Set<String> fromStringList(ListTag list) {
		Set<String> values = new LinkedHashSet<>();
		for (int i = 0; i < list.size(); i++) {
			String value = list.m_128778_(i);
			if (!value.isEmpty()) {
				values.add(value);
			}
		}
		return values;
	}

	private static String emptyToNull(String value) {
		return value == null || value.isEmpty() ? null : value;
	}
}
