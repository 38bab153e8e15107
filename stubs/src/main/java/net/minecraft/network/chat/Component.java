// Stand-in for Minecraft's text component.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }

    static MutableComponent empty() {
        return literal("");
    }

    Style getStyle();

    /** The text with translations resolved and siblings appended. */
    String getString();

    MutableComponent copy();
}
