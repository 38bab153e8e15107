// Stand-in for the optional mod garnovel_cursorfx: the cursor that it draws, as its caller sets it.
package com.garnovel.cursorfx.client.integration;

public final class CursorFxCursorBridge {
    public static boolean active;
    public static double x;
    public static double y;

    private CursorFxCursorBridge() {
    }

    public static boolean hasCursor() {
        return active;
    }

    public static double getCursorX() {
        return x;
    }

    public static double getCursorY() {
        return y;
    }
}
