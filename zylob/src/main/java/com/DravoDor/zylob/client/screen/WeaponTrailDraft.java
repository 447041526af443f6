/*
 * Holds editable text and id fields for one weapon trail rule and converts between a
 * WeaponTrailRule and these UI values. from() maps the rule's particle ids back to option keys
 * from lobConfig's maps and turns numbers into strings. toRule() trims, parses and clamps those
 * strings and drops unusable conditions. Blank or unparsable text becomes null or 0 rather than an
 * error. hasAnyAction and isMeaningful use the same parsers to decide whether the draft carries
 * anything.
 */
package com.DravoDor.zylob.client.screen;

import com.DravoDor.zylob.config.lobConfig;
import com.DravoDor.zylob.util.NbtCondition;
import com.DravoDor.zylob.util.WeaponTrailRule;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class WeaponTrailDraft {
    /**
     * Means no trail type chosen. It is also what a failed option lookup returns, so an unknown id
     * reads the same as no choice.
     */
    public static final int UNSET = 0;

    public final List<NbtCondition> conditions = new ArrayList<>();
    public String weaponText = "";
    public int trailType = UNSET;
    /**
     * Insertion order is kept, so overlays keep the order in which they were added or found in the
     * rule.
     */
    public Set<Integer> overlays = new LinkedHashSet<>();
    public String redText = "";
    public String greenText = "";
    public String blueText = "";
    public String staticParticlesText = "";
    public String staticCountText = "";
    public String enderRiftTrailText = "";

    public static WeaponTrailDraft from(WeaponTrailRule rule) {
        WeaponTrailDraft draft = new WeaponTrailDraft();
        // A null rule gives an empty draft with every field at its default.
        if (rule == null) {
            return draft;
        }
        if (rule.conditions() != null) {
            draft.conditions.addAll(rule.conditions());
        }
        if (rule.hasWeapon()) {
            draft.weaponText = rule.weapon();
        }
        // An id missing from the options map becomes UNSET and is therefore lost if the draft is
        // saved back.
        draft.trailType = findOptionId(lobConfig.TRAIL_TYPE_OPTIONS, rule.trailType());
        draft.overlays = findOptionIds(lobConfig.OVERLAY_TRAIL_OPTIONS, rule.overlays());
        if (rule.hasColor()) {
            int[] color = rule.color();
            // Relies on hasColor guaranteeing at least three components.
            draft.redText = String.valueOf(color[0]);
            draft.greenText = String.valueOf(color[1]);
            draft.blueText = String.valueOf(color[2]);
        }
        if (rule.staticParticles() != null) {
            draft.staticParticlesText = String.join(",", rule.staticParticles());
        }
        // Zero or negative counts leave the text empty, and empty text parses back to 0 in
        // parseStaticCount.
        if (rule.staticParticleCount() > 0) {
            draft.staticCountText = String.valueOf(rule.staticParticleCount());
        }
        if (rule.hasEnderRiftTrail()) {
            draft.enderRiftTrailText = rule.enderRiftTrail();
        }
        return draft;
    }

    public WeaponTrailRule toRule() {
        List<NbtCondition> validConditions = new ArrayList<>();
        for (NbtCondition condition : conditions) {
            // Null and unusable conditions are filtered here, so the stored rule only holds usable
            // ones while the draft keeps everything the user entered.
            if (condition != null && condition.isUsable()) {
                validConditions.add(condition);
            }
        }
        // Each empty input maps to null, except the count, which falls back to 0. The trail type
        // is stored by display string, not by option key.
        return new WeaponTrailRule(
                weaponId(),
                validConditions,
                trailType == UNSET ? null : lobConfig.getTrailTypeDisplay(trailType),
                overlayParticleIds(),
                parseColor(),
                parseStaticParticles(),
                parseStaticCount(),
                enderRiftTrailText == null || enderRiftTrailText.trim().isEmpty()
                        ? null : enderRiftTrailText.trim()
        );
    }

    /**
     * Returns null for null, empty or whitespace-only text, and otherwise the trimmed id.
     */
    public String weaponId() {
        if (weaponText == null) return null;
        String trimmed = weaponText.trim();
        return trimmed.isEmpty() ? null : trimmed;
    }

    /**
     * Usable conditions alone make a draft meaningful. weaponText is not consulted.
     */
    public boolean isMeaningful() {
        // Checks usability exactly as toRule does, so a draft counts as meaningful only if saving
        // it would keep something.
        for (NbtCondition condition : conditions) {
            if (condition != null && condition.isUsable()) {
                return true;
            }
        }
        return hasAnyAction();
    }

    /**
     * Uses the same parse methods as toRule, so any field that would survive conversion counts as
     * an action.
     */
    public boolean hasAnyAction() {
        return trailType != UNSET
                || !overlays.isEmpty()
                || parseColor() != null
                || parseStaticParticles() != null
                || parseStaticCount() > 0
                || (enderRiftTrailText != null && !enderRiftTrailText.trim().isEmpty());
    }

    /**
     * Returns null rather than an empty set when nothing is selected. Keys whose display string is
     * null or empty are skipped, so the result can be smaller than overlays.
     */
    public Set<String> overlayParticleIds() {
        if (overlays.isEmpty()) {
            return null;
        }
        Set<String> result = new LinkedHashSet<>();
        for (Integer value : overlays) {
            String display = lobConfig.getOverlayTrailDisplay(value);
            if (display != null && !display.isEmpty()) {
                result.add(display);
            }
        }
        return result;
    }

    /**
     * Returns null only when all three fields are blank. Otherwise each channel is clamped to
     * 0-255, with bad or blank text giving 0; for example red "300", green "" and blue "x" give
     * {255, 0, 0}.
     */
    public int[] parseColor() {
        if (redText.isBlank() && greenText.isBlank() && blueText.isBlank()) {
            return null;
        }
        return new int[]{
                parseInt(redText, 0, 255, 0),
                parseInt(greenText, 0, 255, 0),
                parseInt(blueText, 0, 255, 0)
        };
    }

    public Set<String> parseStaticParticles() {
        if (staticParticlesText == null) return null;
        Set<String> particles = new LinkedHashSet<>();
        // The -1 limit keeps trailing empty pieces, and the check below discards them. For example
        // "a, ,b,a," yields {a, b}.
        for (String part : staticParticlesText.split(",", -1)) {
            String trimmed = part.trim();
            if (!trimmed.isEmpty()) {
                particles.add(trimmed);
            }
        }
        return particles.isEmpty() ? null : particles;
    }

    /**
     * Clamped to 0-1024. For example "2000" gives 1024, "-5" gives 0, and blank or non-numeric
     * text gives 0.
     */
    public int parseStaticCount() {
        return parseInt(staticCountText, 0, 1024, 0);
    }

    /**
     * Clamping uses min and max after parsing. Values outside the int range fail to parse and
     * return fallback, not a clamped bound.
     */
    public static int parseInt(String text, int min, int max, int fallback) {
        if (text == null || text.isBlank()) {
            return fallback;
        }
        try {
            return Math.max(min, Math.min(max, Integer.parseInt(text.trim())));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Linear reverse lookup by value. If several keys share the same string, the first in the
     * map's iteration order wins.
     */
    public static int findOptionId(Map<Integer, String> options, String particleId) {
        if (particleId == null) {
            return UNSET;
        }
        for (Map.Entry<Integer, String> entry : options.entrySet()) {
            if (particleId.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return UNSET;
    }

    /**
     * Never returns null. Unmatched ids are silently dropped, and order follows the input set's
     * iteration.
     */
    public static Set<Integer> findOptionIds(Map<Integer, String> options, Set<String> particleIds) {
        Set<Integer> result = new LinkedHashSet<>();
        if (particleIds == null) {
            return result;
        }
        for (String particleId : particleIds) {
            int id = findOptionId(options, particleId);
            if (id != UNSET) {
                result.add(id);
            }
        }
        return result;
    }
}
