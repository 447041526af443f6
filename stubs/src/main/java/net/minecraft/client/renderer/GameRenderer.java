// Stand-in for Minecraft's GameRenderer: renders a frame of the level, holds the camera and the
// light texture, and loads the shaders: on reloadShaders it fires Forge's RegisterShadersEvent on
// the mod buses and keeps what the mods register.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.fml.ModLoader;

public class GameRenderer {
    /** particleShader: the game's own core shaders are not in the stand-in's resources, so none */
    public static ShaderInstance f_172586_;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();
    private final Map<String, ShaderInstance> shaders = new LinkedHashMap<>();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** lightTexture */
    public LightTexture m_109154_() {
        return lightTexture;
    }

    public void reloadShaders(ResourceManager resources) {
        shaders.clear();
        EffectInstance.loaded().clear();
        ModLoader.get().postModEvent(new RegisterShadersEvent(resources, shader -> shaders.put(shader.m_173365_(), shader)));
    }

    public Map<String, ShaderInstance> shaders() {
        return shaders;
    }

    /** One frame of the level. */
    public void renderLevel(float partialTick) {
        minecraft.f_91060_.renderLevel(partialTick, mainCamera, lightTexture);
    }
}
