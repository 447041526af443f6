/*
 * A single NBT condition made of a dotted path into a compound tag, a match mode and a comparison
 * value. matches walks the path to gather every tag it reaches, then succeeds if any one of them
 * passes the mode's test. The condition round-trips through NBT, which stores the mode as its
 * ordinal, and through JSON, which stores the mode by name. A null mode is treated as EXISTS
 * throughout.
 */
package com.DravoDor.zylob.util;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public record NbtCondition(String path, NbtMatchMode mode, String value) {

    public boolean isUsable() {
        return path != null && !path.isBlank();
    }

    public boolean matches(CompoundTag root) {
        if (!isUsable() || root == null) return false;
        List<Tag> candidates = new ArrayList<>();
        collect(root, path.trim().split("\\."), 0, candidates);
        for (Tag candidate : candidates) {
            if (test(candidate)) return true;
        }
        return false;
    }

    /**
     * Depth-first walk. A compound follows the segment as a key. A list takes a numeric segment as
     * an index and silently drops out-of-range ones; any other segment is repeated on every
     * element. Any other tag with segments left yields nothing. Example: path "Items.id" on a list
     * Items of two compounds collects both "id" tags.
     */
    private static void collect(Tag current, String[] segments, int index, List<Tag> out) {
        if (current == null) return;
        if (index >= segments.length) {
            out.add(current);
            return;
        }
        if (current instanceof CompoundTag compound) {
            collect(compound.m_128423_(segments[index]), segments, index + 1, out);
        } else if (current instanceof ListTag list) {
            Integer asIndex = parseIndex(segments[index]);
            if (asIndex != null) {
                if (asIndex >= 0 && asIndex < list.size()) {
                    collect(list.get(asIndex), segments, index + 1, out);
                }
            } else {
                // 非数字段：对列表每个元素继续按同一段匹配
                for (int i = 0; i < list.size(); i++) {
                    // The index is not advanced here, so nested lists are flattened until a
                    // compound or a numeric segment consumes the segment.
                    collect(list.get(i), segments, index, out);
                }
            }
        }
    }

    private boolean test(Tag tag) {
        if (tag == null) return false;
        NbtMatchMode matchMode = mode == null ? NbtMatchMode.EXISTS : mode;
        if (matchMode == NbtMatchMode.EXISTS) return true;

        // The trimmed value is used for CONTAINS and the numeric modes, while EQUALS compares
        // against the untrimmed value.
        String expected = value == null ? "" : value.trim();
        // Every comparison works on this string form of the tag, not on typed values.
        String actual = tag.m_7916_();
        return switch (matchMode) {
            case EQUALS -> actual.equals(value == null ? "" : value);
            case CONTAINS -> actual.contains(expected);
            // A value that fails to parse as a double on either side makes the comparison false
            // rather than throwing.
            case NUMBER_GE -> compareNumber(actual, expected, true);
            case NUMBER_LE -> compareNumber(actual, expected, false);
            case EXISTS -> true;
        };
    }

    private static boolean compareNumber(String actual, String expected, boolean greaterOrEqual) {
        try {
            double left = Double.parseDouble(actual.trim());
            double right = Double.parseDouble(expected);
            return greaterOrEqual ? left >= right : left <= right;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static Integer parseIndex(String segment) {
        try {
            return Integer.valueOf(segment);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public CompoundTag toNbt() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("path", path == null ? "" : path);
        // Stores the ordinal, so reordering the NbtMatchMode constants changes what saved
        // conditions mean. byId maps unknown ids back to EXISTS.
        tag.m_128405_("mode", (mode == null ? NbtMatchMode.EXISTS : mode).ordinal());
        tag.m_128359_("value", value == null ? "" : value);
        return tag;
    }

    public static NbtCondition fromNbt(CompoundTag tag) {
        return new NbtCondition(
                tag.m_128461_("path"),
                NbtMatchMode.byId(tag.m_128451_("mode")),
                tag.m_128461_("value")
        );
    }

    public String summary() {
        NbtMatchMode matchMode = mode == null ? NbtMatchMode.EXISTS : mode;
        if (!matchMode.needsValue()) {
            return path + " " + matchMode.getName();
        }
        return path + " " + matchMode.getName() + " " + value;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("path", path == null ? "" : path);
        json.addProperty("mode", (mode == null ? NbtMatchMode.EXISTS : mode).getName());
        // Null and empty values are both omitted here, and fromJson reads the missing key back as
        // an empty string.
        if (value != null && !value.isEmpty()) {
            json.addProperty("value", value);
        }
        return json;
    }

    public static NbtCondition fromJson(JsonObject json) {
        return new NbtCondition(
                getString(json, "path"),
                NbtMatchMode.byName(getString(json, "mode")),
                getString(json, "value")
        );
    }

    /**
     * Returns "" when the object is null, the key is absent or JSON null, or the element cannot be
     * read as a string, such as a nested object.
     */
    private static String getString(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) return "";
        try {
            return json.get(key).getAsString();
        } catch (Exception e) {
            return "";
        }
    }
}
