// Stand-in host: the launcher's resource-pack commands, what the resource pack screen does:
// list the packs, enable or disable one (saved to options.txt), reload the resources.
package net.minecraft.client.main;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.packs.repository.PackRepository;

/**
 * Minecraft has no such class; these commands stand in for the pack selection screen, and a change
 * is saved and reloaded at once, where that screen applies it only when it closes.
 */
public final class ResourceCommands {
    private ResourceCommands() {
    }

    static void register() {
        Main.command("packs", "lists the resource packs offered and the ones selected", (args, out) -> packs(out));
        Main.command("pack", "<enable|disable> <id>: selects or removes a resource pack, saves the choice and reloads", ResourceCommands::pack);
        Main.command("reload", "reloads the resources (F3+T)", (args, out) -> Minecraft.m_91087_().m_91391_());
    }

    private static void packs(PrintStream out) {
        PackRepository repository = Minecraft.m_91087_().m_91099_();
        out.println("  available: " + repository.getAvailableIds());
        out.println("  selected: " + repository.m_10523_());
    }

    private static void pack(List<String> args, PrintStream out) {
        Minecraft minecraft = Minecraft.m_91087_();
        PackRepository repository = minecraft.m_91099_();
        repository.m_10506_();
        List<String> selected = new ArrayList<>(repository.m_10523_());
        selected.remove(args.get(1));
        if (args.get(0).equals("enable")) {
            if (!repository.m_10515_(args.get(1))) throw new IllegalArgumentException("No pack " + args.get(1));
            selected.add(args.get(1));
        }
        repository.m_10509_(selected);
        minecraft.f_91066_.m_274546_(repository);
        minecraft.f_91066_.m_92169_();
        minecraft.m_91391_();
        packs(out);
    }
}
