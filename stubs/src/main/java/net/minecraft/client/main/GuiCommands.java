// Stand-in host: the launcher's screen commands, what a player does with the game's screens: open
// Forge's mods list and a mod's config screen from it, click a widget by its text, type into a
// field, press keys, turn the mouse wheel, and print the screen as one frame draws it. Each acts
// on the screen of the client that runs it (the first one, or the one "as" names).
package net.minecraft.client.main;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.gui.ModListScreen;

public final class GuiCommands {
    /** GLFW key codes of the keys the launcher can press; Ctrl+A is A with the Ctrl modifier. */
    private static final Map<String, Integer> KEYS = Map.of("escape", 256, "enter", 257, "tab", 258, "backspace", 259,
            "delete", 261, "right", 262, "left", 263, "home", 268, "end", 269, "ctrl+a", 65);

    private GuiCommands() {
    }

    static void register() {
        Main.command("screen", "prints the screen the client shows", (args, out) -> print(out));
        Main.command("mods", "opens Forge's mods list over the screen shown", (args, out) -> {
            Minecraft.m_91087_().m_91152_(new ModListScreen(Minecraft.m_91087_().f_91080_));
            print(out);
        });
        Main.command("modconfig", "<modid>: opens the mods list, selects the mod and clicks Config", (args, out) -> {
            Minecraft.m_91087_().m_91152_(new ModListScreen(Minecraft.m_91087_().f_91080_));
            click(args.get(0), out);
            click("Config", out);
            print(out);
        });
        Main.command("click", "<text>[#n]: clicks the (n-th) widget showing that text (a field: its name, hint or text)", (args, out) -> {
            click(Main.join(args), out);
            print(out);
        });
        Main.command("type", "<field>[#n] <text>: types the text into the field, clicking it first (cursor at the end) unless it has focus", (args, out) -> {
            if (!find(args.get(0)).widget().m_93696_()) click(args.get(0), out);
            // Each character is sent only to charTyped, with no modifiers. In Minecraft, a typed
            // key also reaches keyPressed before its character arrives.
            for (char c : Main.join(args.subList(1, args.size())).toCharArray()) screen().charTyped(c, 0);
            print(out);
        });
        Main.command("key", "<key>[*n] ...: presses keys: " + String.join(", ", new java.util.TreeSet<>(KEYS.keySet())), (args, out) -> {
            for (String arg : args) {
                String[] key = arg.toLowerCase().split("\\*");
                if (!KEYS.containsKey(key[0])) throw new IllegalArgumentException("No key " + key[0]);
                for (int i = 0; i < (key.length > 1 ? Integer.parseInt(key[1]) : 1) && screen() != null; i++) {
                    // The scan code is always 0 here, whereas Minecraft's keyboard handler passes
                    // the key's real scan code along with the key code.
                    screen().keyPressed(KEYS.get(key[0]), 0, key[0].equals("ctrl+a") ? 2 : 0);
                }
            }
            print(out);
        });
        Main.command("scroll", "<steps> [text]: turns the mouse wheel over that widget, or the middle of the screen (negative: down)", (args, out) -> {
            Screen screen = screen();
            GuiGraphics.Drawn at = args.size() > 1 ? find(Main.join(args.subList(1, args.size()))) : null;
            screen.mouseScrolled(at == null ? screen.f_96543_ / 2.0 : at.x() + at.width() / 2.0,
                    at == null ? screen.f_96544_ / 2.0 : at.y() + at.height() / 2.0, Double.parseDouble(args.get(0)));
            print(out);
        });
    }

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** What one frame of the screen draws (after a first frame, as the player sees it). */
    private static List<GuiGraphics.Drawn> frame() {
        Screen screen = screen();
        if (screen == null) throw new IllegalStateException("No screen is shown (the game view)");
        screen.m_88315_(new GuiGraphics(), -1, -1, 0);
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0);
        List<GuiGraphics.Drawn> drawn = new ArrayList<>(graphics.drawn());
        drawn.sort(Comparator.comparingInt((GuiGraphics.Drawn d) -> d.y() * 2 + d.height()).thenComparingInt(GuiGraphics.Drawn::x));
        return drawn;
    }

    /** The (n-th) widget drawn whose text, or a field's name, hint or text, is the given one (else contains it). */
    private static GuiGraphics.Drawn find(String spec) {
        int hash = spec.lastIndexOf('#');
        boolean numbered = hash > 0 && spec.substring(hash + 1).matches("\\d+");
        int n = numbered ? Integer.parseInt(spec.substring(hash + 1)) : 1;
        String text = numbered ? spec.substring(0, hash) : spec;
        List<GuiGraphics.Drawn> widgets = frame().stream().filter(d -> d.widget() != null).toList();
        for (boolean exact : new boolean[]{true, false}) {
            List<GuiGraphics.Drawn> found = widgets.stream().filter(d -> names(d.widget()).stream()
                    .anyMatch(name -> exact ? name.equals(text) : name.contains(text))).toList();
            if (found.size() >= n) return found.get(n - 1);
        }
        throw new IllegalArgumentException("No widget \"" + spec + "\" on " + screen().getClass().getSimpleName());
    }

    private static List<String> names(AbstractWidget widget) {
        List<String> names = new ArrayList<>();
        names.add(Font.plain(widget.m_6035_().getString()).trim());
        if (widget instanceof EditBox box) {
            if (box.getHint() != null) names.add(box.getHint().getString());
            names.add(box.m_94155_());
        }
        return names;
    }

    private static void click(String spec, PrintStream out) {
        GuiGraphics.Drawn target = find(spec);
        if (!screen().mouseClicked(target.x() + target.width() / 2.0, target.y() + target.height() / 2.0, 0)) {
            out.println("  (" + show(target) + " takes no click)");
        }
    }

    /** Prints the screen line by line: things whose middles are within 6 pixels share a line. */
    static void print(PrintStream out) {
        Screen screen = screen();
        if (screen == null) {
            out.println("  (no screen: the game view)");
            return;
        }
        out.println("  == " + screen.getClass().getSimpleName() + " ==");
        List<List<GuiGraphics.Drawn>> lines = new ArrayList<>();
        int middle = 0;
        for (GuiGraphics.Drawn d : frame()) {
            int m = d.y() * 2 + d.height();
            if (lines.isEmpty() || m - middle > 12) {
                lines.add(new ArrayList<>());
                middle = m;
            }
            lines.get(lines.size() - 1).add(d);
        }
        for (List<GuiGraphics.Drawn> line : lines) {
            line.sort(Comparator.comparingInt(GuiGraphics.Drawn::x));
            out.println("  " + String.join("  ", line.stream().map(GuiCommands::show).toList()));
        }
    }

    private static String show(GuiGraphics.Drawn d) {
        AbstractWidget widget = d.widget();
        if (widget == null) return d.text();
        String shown;
        if (widget instanceof EditBox box) {
            String value = box.m_94155_();
            if (box.m_93696_()) value = value.substring(0, box.cursor()) + "|" + value.substring(box.cursor());
            shown = "<" + (value.isEmpty() && box.getHint() != null ? "(" + box.getHint().getString() + ")" : value) + ">";
        } else {
            shown = "[" + Font.plain(widget.m_6035_().getString()) + "]";
        }
        if (!widget.f_93623_) shown += "(inactive)";
        if (widget.getTooltip() != null) shown += "(tooltip: " + widget.getTooltip().message().getString() + ")";
        return shown;
    }
}
