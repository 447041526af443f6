// Stand-in for Forge's ConfigScreenHandler: the extension point under which a mod registers the
// factory of its config screen, and the lookup the mods list's Config button makes.
package net.minecraftforge.client;

import java.util.Optional;
import java.util.function.BiFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModContainer;

public class ConfigScreenHandler {
    public record ConfigScreenFactory(BiFunction<Minecraft, Screen, Screen> screenFunction) {
    }

    public static Optional<BiFunction<Minecraft, Screen, Screen>> getScreenFactoryFor(ModContainer mod) {
        return mod.getCustomExtension(ConfigScreenFactory.class).map(ConfigScreenFactory::screenFunction);
    }
}
