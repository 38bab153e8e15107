// Stand-in for the game's input constants.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int RELEASE = 0;
    public static final int PRESS = 1;

    public enum Type {
        KEYSYM,
        MOUSE
    }

    private InputConstants() {
    }
}
