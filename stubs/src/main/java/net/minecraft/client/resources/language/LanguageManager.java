// Stand-in for Minecraft's LanguageManager: on every resource reload it reads the selected
// language's lang files (en_us) of every pack, later packs over earlier ones, and makes them the
// translations that Component.translatable shows, over the game's own (the ones the mod shows).
package net.minecraft.client.resources.language;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguageManager implements PreparableReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(LanguageManager.class);
    private static final Map<String, String> GAME = Map.of("gui.back", "Back", "gui.cancel", "Cancel", "gui.done", "Done");
    private final String code = "en_us";

    @Override
    public void reloadNow(ResourceManager manager, ProfilerFiller profiler) {
        Map<String, String> entries = new HashMap<>(GAME);
        for (String namespace : manager.m_7187_()) {
            for (Resource resource : manager.m_213829_(new ResourceLocation(namespace, "lang/" + code + ".json"))) {
                try (Reader reader = resource.m_215508_()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                        entries.put(entry.getKey(), entry.getValue().getAsString());
                    }
                } catch (Exception e) {
                    LOGGER.warn("Skipped language file: {}:{} ({})", namespace, "lang/" + code + ".json", e.toString());
                }
            }
        }
        Language.inject(new Language(entries));
    }
}
