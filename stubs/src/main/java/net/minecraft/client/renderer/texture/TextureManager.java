// Stand-in for Minecraft's TextureManager: getTexture reads the PNG through the client's
// resources the first time a texture is asked for; one that is missing or unreadable is logged
// and replaced by the missing texture, as the game does.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);
    private final Minecraft minecraft;
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public TextureManager(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getTexture */
    public AbstractTexture m_118506_(ResourceLocation location) {
        return textures.computeIfAbsent(location, this::load);
    }

    private AbstractTexture load(ResourceLocation location) {
        try (InputStream in = minecraft.m_91098_().m_215593_(location).m_215507_(); NativeImage image = NativeImage.m_85058_(in)) {
            return new AbstractTexture(location + " " + image.m_84982_() + "x" + image.m_85084_());
        } catch (IOException e) {
            LOGGER.warn("Failed to load texture: {}", location, e);
            return new AbstractTexture("missing texture (" + location + ")");
        }
    }
}
