// Stand-in host: the launcher's world commands, what players do in a game: open a singleplayer
// world (an integrated server and this client), let more clients of this process join it (as on
// a LAN), hold and use items, die and respawn, change dimension, leave, restart the world, tick.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Minecraft has no such class; commands here drive the integrated server and its clients, and
 * several Minecraft instances share one process, where the game keeps only one.
 */
public final class WorldCommands {
    private static final Map<String, Minecraft> CLIENTS = new LinkedHashMap<>();
    private static MinecraftServer server;
    private static ReloadableResourceManager resources;
    private static PackRepository repository;

    private WorldCommands() {
    }

    static void register(ReloadableResourceManager resourceManager, PackRepository packRepository) {
        resources = resourceManager;
        repository = packRepository;
        Main.command("world", "opens the singleplayer world (the player is the launcher's --username, Dev by default)", (args, out) -> openWorld(out));
        Main.command("join", "<player>: another client of this process joins the world", (args, out) -> join(args.get(0), out));
        Main.command("leave", "<player>: the player's client leaves the world", (args, out) -> server.m_6846_().remove(serverPlayer(args.get(0))));
        Main.command("restart", "saves the world, closes it and opens it again with the same clients", (args, out) -> restart(out));
        Main.command("tick", "[n]: runs n game ticks (server, then each client)", (args, out) -> tick(args.isEmpty() ? 1 : Integer.parseInt(args.get(0))));
        Main.command("hold", "<entity> <item> [snbt] [offhand]: puts a stack in the hand of a player or named entity", WorldCommands::hold);
        Main.command("use", "<player> [offhand]: right-clicks with the held item (client, then server)", WorldCommands::use);
        Main.command("tooltip", "<item> [snbt]: prints an item's tooltip", (args, out) -> stack(args, 0).m_41651_(null, TooltipFlag.f_256752_).forEach(line -> out.println("  " + line.getString())));
        Main.command("die", "<player>: the player dies", (args, out) -> serverPlayer(args.get(0)).die());
        Main.command("respawn", "<player>: the dead player respawns", (args, out) -> server.m_6846_().respawn(serverPlayer(args.get(0)), false));
        Main.command("dimension", "<player> <overworld|the_nether|the_end>: the player changes dimension", (args, out) ->
                server.m_6846_().changeDimension(serverPlayer(args.get(0)), net.minecraft.resources.ResourceKey.create(Level.DIMENSION, new ResourceLocation(args.get(1)))));
        Main.command("data", "<player>: prints the player's attached capability data, on the server and on every client", WorldCommands::data);
        Main.command("as", "<player> <command...>: runs a command as that player's client", (args, out) ->
                client(args.get(0)).runAsCurrent(() -> Main.run(String.join(" ", args.subList(1, args.size()).stream().map(w -> w.contains(" ") ? "\"" + w + "\"" : w).toList()), out)));
    }

    public static MinecraftServer server() {
        return server;
    }

    public static Minecraft client(String player) {
        Minecraft client = CLIENTS.get(player);
        if (client == null) throw new IllegalArgumentException("No client for " + player);
        return client;
    }

    public static ServerPlayer serverPlayer(String name) {
        ServerPlayer player = server == null ? null : server.m_6846_().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " in the world");
        return player;
    }

    private static void openWorld(PrintStream out) {
        if (server != null) throw new IllegalStateException("A world is open already");
        server = new MinecraftServer(Main.gameDir().resolve("saves").resolve("world"));
        Minecraft game = Minecraft.clients().get(0);
        CLIENTS.put(game.getProfile().getName(), game);
        join(game.getProfile().getName(), out);
    }

    private static void join(String name, PrintStream out) {
        Minecraft client = CLIENTS.computeIfAbsent(name, n -> new Minecraft(Main.gameDir().toFile(), GameProfile.offline(n), resources, repository));
        Connection connection = new Connection(client);
        client.setConnection(connection);
        server.m_6846_().placeNewPlayer(connection, client.getProfile());
        out.println("  " + name + " joined " + server.overworld());
    }

    private static void restart(PrintStream out) {
        List<String> names = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) names.add(player.getGameProfile().getName());
        server.stopServer();
        server = new MinecraftServer(Main.gameDir().resolve("saves").resolve("world"));
        for (String name : names) join(name, out);
    }

    /**
     * Minecraft's integrated server ticks on its own thread, twenty times a second and apart from
     * the client; here all n steps run on the calling thread, the server first and then every
     * client in turn, so their order is fixed.
     */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            if (server != null) server.tick();
            for (Minecraft client : Minecraft.clients()) client.tick();
        }
    }

    static ItemStack stack(List<String> args, int at) throws Exception {
        Item item = BuiltInRegistries.ITEM.get(new ResourceLocation(args.get(at)));
        if (item == null) throw new IllegalArgumentException("No item " + args.get(at));
        ItemStack stack = new ItemStack(item);
        if (args.size() > at + 1 && args.get(at + 1).startsWith("{")) {
            stack.m_41751_(TagParser.m_129359_(args.get(at + 1)));
        }
        return stack;
    }

    private static void hold(List<String> args, PrintStream out) throws Exception {
        ItemStack stack = stack(args, 1);
        InteractionHand hand = args.contains("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        for (LivingEntity copy : AttackCommands.copies(args.get(0))) {
            copy.m_21008_(hand, stack.m_41777_());
        }
        out.println("  " + args.get(0) + " holds " + stack + " in " + hand);
    }

    private static void use(List<String> args, PrintStream out) {
        InteractionHand hand = args.contains("offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        Minecraft client = client(args.get(0));
        client.runAsCurrent(() -> {
            InteractionResultHolder<ItemStack> result = client.f_91074_.m_21120_(hand).m_41720_().m_7203_(client.f_91073_, client.f_91074_, hand);
            out.println("  client: " + result.m_19089_() + " " + result.m_19095_());
        });
        ServerPlayer player = serverPlayer(args.get(0));
        InteractionResultHolder<ItemStack> result = player.m_21120_(hand).m_41720_().m_7203_(player.m_9236_(), player, hand);
        out.println("  server: " + result.m_19089_() + " " + result.m_19095_());
    }

    private static void data(List<String> args, PrintStream out) {
        ServerPlayer player = serverPlayer(args.get(0));
        printCaps("server", player, out);
        CLIENTS.forEach((owner, client) -> {
            AbstractClientPlayer copy = client.findPlayer(args.get(0));
            if (copy != null) printCaps(owner + "'s client", copy, out);
        });
    }

    @SuppressWarnings("unchecked")
    private static void printCaps(String where, Entity entity, PrintStream out) {
        out.println("  " + where + ":");
        for (Map.Entry<ResourceLocation, ICapabilityProvider> cap : entity.getAttachedCapabilities().entrySet()) {
            if (cap.getValue() instanceof INBTSerializable<?> data) {
                out.println("    " + cap.getKey() + " " + ((INBTSerializable<Tag>) data).serializeNBT());
            }
        }
    }
}
