// Stand-in for Minecraft's client main, as the launcher: it boots the stand-in game with the mods
// of the class path (Forge's loading order), then runs the host's commands (what a player does in
// the game) and prints what the mods did. Run it with -Djava.system.class.loader=
// standin.GameClassLoader so the game and the mods load through the Mixin transformer.
//
//   Main --gameDir <dir> [--username name] [--mods a,b] [--script <file>] [command ...]
//
// Each command is one argument (quote it); "help" lists them. Without commands it runs the
// example: a world, a mod sword in hand, one attack, a few ticks, the mod's config screen.
package net.minecraft.client.main;

import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.FolderRepositorySource;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.event.AddPackFindersEvent;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

import standin.MixinLaunch;

import yesman.epicfight.api.client.animation.property.TrailInfo;
import yesman.epicfight.main.EpicFightMod;

/**
 * Minecraft's Main parses its options and hands control to the game window's loop; this stub opens
 * no window, boots the mods once and then runs text commands, from the arguments or a script,
 * through the COMMANDS table before it exits.
 */
public class Main {
    /** A host command: what a user does in the game. */
    public interface Command {
        void run(List<String> args, PrintStream out) throws Exception;
    }

    private static final Map<String, Command> COMMANDS = new LinkedHashMap<>();
    private static final Map<String, String> HELP = new LinkedHashMap<>();
    private static boolean booted;
    private static Path gameDir;

    static {
        command("help", "lists the commands", (args, out) -> HELP.forEach((name, text) -> out.println("  " + name + " - " + text)));
        command("registered", "prints what the mods registered", (args, out) -> printRegistered(out));
        command("trail-info", "<json>: reads an Epic Fight trail (TrailInfo.deserialize) and prints its particle()",
                (args, out) -> out.println("  particle() = " + TrailInfo.deserialize(JsonParser.parseString(join(args))).particle()));
        command("config", "[key [value]]: prints the mods' config values, or sets one and saves", Main::config);
    }

    public static void command(String name, String help, Command command) {
        COMMANDS.put(name, command);
        HELP.put(name, help);
    }

    public static Path gameDir() {
        return gameDir;
    }

    public static void main(String[] argv) throws Exception {
        List<String> commands = new ArrayList<>();
        Path dir = Path.of("run");
        // Only --gameDir, --mods, --username and --script take values here, and any other argument
        // becomes a command; the folder defaults to run, where Minecraft's Main falls back to the
        // working directory.
        for (int i = 0; i < argv.length; i++) {
            switch (argv[i]) {
                case "--gameDir" -> dir = Path.of(argv[++i]);
                case "--mods" -> System.setProperty("standin.mods", argv[++i]);
                case "--username" -> System.setProperty("standin.username", argv[++i]);
                case "--script" -> commands.addAll(Files.readAllLines(Path.of(argv[++i])));
                default -> commands.add(argv[i]);
            }
        }
        boot(dir, System.out);
        if (commands.isEmpty()) {
            // The example: a world, a mod sword in hand, one attack, a few ticks, the config screen.
            String player = System.getProperty("standin.username", "Dev");
            commands = List.of("world", "hold " + player + " zylob:s_iron_sword", "attack " + player, "tick 10", "particles", "modconfig zylob");
        }
        for (String command : commands) {
            if (!command.isBlank() && !command.startsWith("#")) {
                System.out.println("> " + command);
                run(command, System.out);
            }
        }
        // Quitting the game saves the world and its players.
        if (WorldCommands.server() != null) {
            WorldCommands.server().stopServer();
        }
        System.exit(0);
    }

    /** Boots the game once: registries, mods, configs, setup; prints what was registered. */
    public static synchronized void boot(Path dir, PrintStream out) {
        if (booted) return;
        booted = true;
        gameDir = dir.toAbsolutePath().normalize();
        try {
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FMLPaths.setGameDir(gameDir);
        out.println("Game folder: " + gameDir);
        Bootstrap.bootStrap();
        ModLoader loader = ModLoader.get();
        loader.addHostMod("epicfight", EpicFightMod::setup);
        loader.loadMods(Main.class.getClassLoader());
        loader.registerAll();
        loader.registerCapabilities();
        loader.loadConfigs(ModConfig.Type.CLIENT);
        loader.loadConfigs(ModConfig.Type.COMMON);
        loader.commonSetup();
        loader.clientSetup();
        ReloadableResourceManager resources = new ReloadableResourceManager(PackType.CLIENT_RESOURCES);
        resources.m_7217_(new LanguageManager());
        PackRepository repository = new PackRepository(new FolderRepositorySource(gameDir.resolve("resourcepacks")));
        loader.modRoots().forEach((modId, root) -> repository.addPackFinder(found -> found.accept(Pack.create("mod/" + modId,
                Component.m_237113_(modId), true, id -> new PathPackResources(id, root), Pack.Position.BOTTOM, PackSource.BUILT_IN))));
        loader.postModEvent(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, repository));
        Minecraft game = new Minecraft(gameDir.toFile(), GameProfile.offline(System.getProperty("standin.username", "Dev")), resources, repository);
        WorldCommands.register(resources, repository);
        ResourceCommands.register();
        RenderCommands.register();
        AttackCommands.register();
        GuiCommands.register();
        loader.postModEvent(new net.minecraftforge.client.event.RegisterClientReloadListenersEvent(resources));
        game.m_91391_();
        game.f_91063_.reloadShaders(resources);
        game.f_91061_.registerProviders();
        loader.postModEvent(new RegisterParticleProvidersEvent(game.f_91061_));
        // The title screen's first tick.
        game.tick();
        MixinLaunch.applyAll(Main.class.getClassLoader());
        printRegistered(out);
        for (String config : MixinLaunch.configs()) {
            out.println("Mixin config " + config + " applied:");
        }
        MixinLaunch.applied().forEach((mixin, targets) -> out.println("  " + mixin + " -> " + targets));
    }

    /** Runs one command line; the first word names the command. */
    public static void run(String line, PrintStream out) {
        List<String> words = split(line);
        Command command = COMMANDS.get(words.get(0));
        if (command == null) {
            out.println("Unknown command: " + words.get(0) + " (try help)");
            return;
        }
        try {
            command.run(words.subList(1, words.size()), out);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Splits on spaces; a word that starts with a double quote runs to the next one. */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.trim().toCharArray()) {
            if (c == '"' && (quoted || !any)) {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) words.add(word.toString());
                word.setLength(0);
                any = false;
            } else {
                word.append(c);
                any = true;
            }
        }
        if (any) words.add(word.toString());
        return words;
    }

    static void printRegistered(PrintStream out) {
        for (ModContainer container : ModLoader.get().containers()) {
            String modId = container.getModId();
            if (modId.equals("epicfight")) continue;
            out.println("Mod " + modId + ":");
            out.println("  items: " + ids(BuiltInRegistries.ITEM.keySet(), modId));
            out.println("  particle types: " + ids(BuiltInRegistries.PARTICLE_TYPE.keySet(), modId));
            BuiltInRegistries.CREATIVE_MODE_TAB.entries().forEach(entry -> {
                if (!entry.getKey().getNamespace().equals(modId)) return;
                CreativeModeTab tab = entry.getValue();
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
                List<String> items = new ArrayList<>();
                for (ItemStack stack : tab.getDisplayItems()) {
                    items.add(BuiltInRegistries.ITEM.getKey(stack.m_41720_()) + (stack.m_41783_() == null ? "" : stack.m_41783_().toString()));
                }
                out.println("  creative tab " + entry.getKey() + " \"" + tab.getDisplayName().getString() + "\": " + items);
            });
            container.getConfigs().values().forEach(config ->
                    out.println("  " + config.getType() + " config: " + FMLPaths.CONFIGDIR.get().resolve(config.getFileName())));
        }
        List<String> caps = new ArrayList<>();
        for (Capability<?> cap : CapabilityManager.INSTANCE.all()) {
            if (cap.isRegistered()) caps.add(cap.getName());
        }
        out.println("Capabilities: " + caps);
        for (SimpleChannel channel : NetworkRegistry.channels()) {
            out.println("Channel " + channel.getName() + ": " + channel.describeMessages());
        }
    }

    private static void config(List<String> args, PrintStream out) {
        for (ModContainer container : ModLoader.get().containers()) {
            for (ModConfig config : container.getConfigs().values()) {
                ForgeConfigSpec spec = config.getSpec();
                spec.getValues().forEach((path, value) -> {
                    String key = value.getPath().get(value.getPath().size() - 1);
                    if (!args.isEmpty() && !args.get(0).equals(key)) return;
                    if (args.size() > 1) {
                        value.setFromText(join(args.subList(1, args.size())));
                        spec.save();
                    }
                    out.println("  " + key + " = " + value.get());
                });
            }
        }
    }

    private static List<String> ids(Iterable<ResourceLocation> keys, String namespace) {
        List<String> ids = new ArrayList<>();
        for (ResourceLocation key : keys) {
            if (key.getNamespace().equals(namespace)) ids.add(key.toString());
        }
        return ids;
    }

    static String join(List<String> words) {
        return String.join(" ", words);
    }

}
