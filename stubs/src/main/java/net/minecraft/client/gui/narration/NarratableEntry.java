// Stand-in for Minecraft's NarratableEntry: a widget the narrator can read (the stand-in has no
// narrator, so it only marks the type).
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
