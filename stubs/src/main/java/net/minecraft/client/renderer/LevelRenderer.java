// Stand-in for Minecraft's LevelRenderer. renderLevel draws the level into the main target; the
// stand-in has nothing of a level to draw but its particles, at the "particles" step.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.profiling.ProfilerFiller;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void renderLevel(float partialTick, Camera camera, LightTexture lightTexture) {
        ProfilerFiller profiler = ProfilerFiller.EMPTY;
        minecraft.m_91385_().m_83947_(true);
        profiler.m_6180_("particles");
        minecraft.f_91061_.render(lightTexture, camera, partialTick, null, type -> true);
        profiler.m_7238_();
    }
}
