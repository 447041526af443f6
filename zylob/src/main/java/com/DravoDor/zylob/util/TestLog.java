/*
 * Writes debug lines to the console and appends them to a log file in the working directory. Each
 * line gets a millisecond timestamp. `once` and `count` share concurrent state so that a message
 * can be logged once per key, or only on some of its repeats. `reset` clears that state for both.
 */
package com.DravoDor.zylob.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/** 测试用日志（写入工作目录下的 zylob_test_debug.log）。 */
public final class TestLog {

    public static final boolean DEBUG = true;

    private static final Path FILE = Paths.get("zylob_test_debug.log");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
    private static final Set<String> SEEN = ConcurrentHashMap.newKeySet();
    /**
     * Holds how many times `count` has been called for each key.
     */
    private static final Map<String, Integer> COUNTS = new ConcurrentHashMap<>();

    private TestLog() {
    }

    public static void log(String message) {
        String line = "[" + LocalTime.now().format(TIME) + "] " + message;
        System.out.println("[ZYLOB-TEST] " + line);

        // A failed file write is ignored; the console line has already been printed.
        try {
            Files.writeString(
                    FILE,
                    line + System.lineSeparator(),
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND
            );
        } catch (IOException | RuntimeException ignored) {
        }
    }

    public static void once(String key, String message) {
        // `add` returns false for a key already present, so repeats stay silent until `reset`.
        if (SEEN.add(key)) {
            log(message);
        }
    }

    public static void count(String key, int every, Supplier<String> message) {
        // `merge` increments atomically; with every = 10, lines appear on calls 1, 10, 20 and so
        // on, and every = 0 throws ArithmeticException from the second call on.
        int n = COUNTS.merge(key, 1, Integer::sum);

        if (n == 1 || n % every == 0) {
            log(message.get() + "（累计 " + n + " 次）");
        }
    }

    /**
     * Afterwards, `once` keys log again and counts restart at 1.
     */
    public static void reset() {
        SEEN.clear();
        COUNTS.clear();
    }
}
