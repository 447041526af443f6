// Stand-in for Minecraft's LightTexture (the light map); nothing to switch without a GPU.
package net.minecraft.client.renderer;

public class LightTexture {
    /** turnOffLightLayer */
    public void m_109896_() {
    }
}
