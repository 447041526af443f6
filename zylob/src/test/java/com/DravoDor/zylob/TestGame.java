package com.DravoDor.zylob;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;
import net.minecraft.client.main.WorldCommands;

/**
 * Boots the stand-in game with the mod once per test run, in a fresh game folder under target/,
 * as the start does. Tests run through the Mixin class loader (see the surefire argLine).
 */
public final class TestGame {
    public static final Path DIR = Path.of("test-game").toAbsolutePath();
    private static boolean booted;

    private TestGame() {
    }

    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        if (Files.exists(DIR)) {
            try (Stream<Path> files = Files.walk(DIR)) {
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        Main.boot(DIR, new PrintStream(PrintStream.nullOutputStream()));
    }

    /** Opens the singleplayer world once; players join it as the tests need them. */
    public static void world() {
        boot();
        if (WorldCommands.server() == null) {
            run("world");
        }
    }

    /** Runs launcher commands and answers what they printed. */
    public static String capture(String... commands) {
        boot();
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes);
        for (String command : commands) {
            Main.run(command, out);
        }
        return bytes.toString();
    }

    /** Runs launcher commands, as a user does in the game. */
    public static void run(String... commands) {
        boot();
        for (String command : commands) {
            Main.run(command, new PrintStream(PrintStream.nullOutputStream()));
        }
    }
}
