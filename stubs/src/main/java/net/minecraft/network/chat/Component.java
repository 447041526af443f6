// Stand-in for Minecraft's Component: literal and translatable text. Translations come from the
// Language the client loaded from the lang files; a missing key shows the key, as in the game.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    Style m_7383_();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** translatable */
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    /** translatable with arguments */
    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
