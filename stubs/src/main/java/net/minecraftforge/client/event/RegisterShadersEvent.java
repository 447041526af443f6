// Stand-in for Forge's RegisterShadersEvent (mod bus): mods load their core shaders through the
// event's resources and register them; the game hands each back to its callback.
package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceManager resources;
    private final Consumer<ShaderInstance> registry;

    public RegisterShadersEvent(ResourceManager resources, Consumer<ShaderInstance> registry) {
        this.resources = resources;
        this.registry = registry;
    }

    public ResourceManager getResourceProvider() {
        return resources;
    }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        registry.accept(shader);
        onLoaded.accept(shader);
    }
}
