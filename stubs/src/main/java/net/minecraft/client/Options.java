// Stand-in for Minecraft's Options: the resource packs chosen, kept in <gameDir>/options.txt.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

public class Options {
    private static final Gson GSON = new Gson();
    private final Path file;
    /** resourcePacks */
    public List<String> f_92117_ = new ArrayList<>();

    public Options(Path gameDir) {
        this.file = gameDir.resolve("options.txt");
        load();
    }

    private void load() {
        if (!Files.exists(file)) return;
        try {
            for (String line : Files.readAllLines(file)) {
                if (line.startsWith("resourcePacks:")) {
                    f_92117_ = GSON.fromJson(line.substring("resourcePacks:".length()), new TypeToken<List<String>>() { }.getType());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** save */
    public void m_92169_() {
        try {
            // Only the resourcePacks line is written, unlike Minecraft, which writes every option.
            Files.writeString(file, "resourcePacks:" + GSON.toJson(f_92117_) + "\n");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** loadSelectedResourcePacks: the repository takes the saved choice. */
    public void m_92145_(PackRepository repository) {
        repository.m_10509_(f_92117_);
    }

    /** updateResourcePacks: the choice becomes the repository's selection, required packs aside. */
    public void m_274546_(PackRepository repository) {
        List<String> ids = new ArrayList<>();
        for (Pack pack : repository.getSelectedPacks()) {
            if (!pack.isRequired()) ids.add(pack.getId());
        }
        // Unlike Minecraft's, this neither saves the file nor reloads resources.
        f_92117_ = ids;
    }
}
