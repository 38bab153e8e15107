// Stand-in for Minecraft's mutable text component: literal text or a translation key, a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withColor(int rgb) {
        style = new Style(new TextColor(rgb));
        return this;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : Language.getInstance().getOrDefault(key));
        siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        // Compares resolved text and style, so a literal equal to a key's translation matches it;
        // the game compares contents and siblings instead.
        return other instanceof MutableComponent that && getString().equals(that.getString()) && style.equals(that.style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getString(), style);
    }
}
