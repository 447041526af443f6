// Stand-in for Minecraft's ProfilerFiller; the stand-in profiles nothing.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };

    default void m_6180_(String name) {
    }

    default void m_7238_() {
    }
}
