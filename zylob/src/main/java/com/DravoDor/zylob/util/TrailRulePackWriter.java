/*
 * Exports trail rules as a resource pack zip in the game directory's resourcepacks folder,
 * creating the folder when needed. Rules without any action are dropped, matching what the reader
 * keeps. The zip holds pack.mcmeta and a single rules.json, laid out as an object with a "rules"
 * array, which is one of the forms the reader accepts.
 */
package com.DravoDor.zylob.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class TrailRulePackWriter {

    private static final String PACK_NAME = "zylob_trail_rules";

    // 资源包 JSON 格式版本，区分不同的 MC 版本。
    private static final int PACK_FORMAT = 15;

    private TrailRulePackWriter() {}

    public static Path export(Path gameDir, List<WeaponTrailRule> rules) throws IOException {
        Path packDir = gameDir.resolve("resourcepacks");
        Files.createDirectories(packDir);
        // An existing file at this path is overwritten, because the output stream truncates it.
        Path output = packDir.resolve(PACK_NAME + ".zip");

        JsonArray ruleArray = new JsonArray();
        if (rules != null) {
            for (WeaponTrailRule rule : rules) {
                if (rule != null && rule.hasAnyAction()) {
                    ruleArray.add(rule.toJson());
                }
            }
        }
        JsonObject root = new JsonObject();
        root.add("rules", ruleArray);

        // HTML escaping is disabled so characters such as < and = stay literal in the JSON.
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        String mcmeta = """
                {
                  "pack": {
                    "pack_format": %d,
                    "description": "Zylob trail rules"
                  }
                }
                """.formatted(PACK_FORMAT);

        // The archive is only complete once the zip stream is closed, which try-with-resources
        // does even on failure.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(output))) {
            writeEntry(zip, "pack.mcmeta", mcmeta);
            // Placed under assets/zylob/trail_rules so the reader's "trail_rules" listener picks
            // it up once the pack is enabled.
            writeEntry(zip, "assets/zylob/trail_rules/rules.json", gson.toJson(root) + "\n");
        }
        return output;
    }

    private static void writeEntry(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
