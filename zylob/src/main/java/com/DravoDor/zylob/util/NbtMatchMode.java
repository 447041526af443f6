/*
 * Lists the NBT match modes and converts them to and from stored ids and lowercase names. Unknown
 * ids and names fall back to EXISTS, with a warning logged for an unrecognized non-null name.
 */
package com.DravoDor.zylob.util;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum NbtMatchMode {
    EXISTS,
    EQUALS,
    CONTAINS,
    NUMBER_GE,
    NUMBER_LE;

    /**
     * Cached so lookups and next do not copy the array on each call.
     */
    private static final NbtMatchMode[] VALUES = values();
    private static final Logger LOGGER = LoggerFactory.getLogger(NbtMatchMode.class);

    public static NbtMatchMode byId(int id) {
        return id < 0 || id >= VALUES.length ? EXISTS : VALUES[id];
    }

    public static NbtMatchMode byName(String name) {
        if (name != null) {
            for (NbtMatchMode mode : VALUES) {
                if (mode.getName().equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            LOGGER.warn("刀光规则里出现未知的匹配方式：{}，按 {} 处理", name, EXISTS.getName());
        }
        return EXISTS;
    }

    public NbtMatchMode next() {
        // Wraps around, so NUMBER_LE steps back to EXISTS.
        return VALUES[(ordinal() + 1) % VALUES.length];
    }

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }

    public boolean needsValue() {
        return this != EXISTS;
    }
}
