// Stand-in for Minecraft's text colour.
package net.minecraft.network.chat;

public record TextColor(int value) {
    public int getValue() {
        return value;
    }
}
