package com.garnovel.lootology.client.input;

import com.garnovel.lootology.client.integration.CursorFxBridge;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModList;

/**
 * Owns Lootology's first-person cursor mode and decides when the pickup cursor
 * is active.
 *
 * The first-person cursor releases the mouse while active and is switched off
 * again as soon as a screen opens or the camera leaves first person.
 *
 * When Cursor FX reports an active cursor, its position is preferred for
 * Lootology's own hover detection.
 */
public final class CursorModeManager {
    /**
     * Read once when the class loads, since the set of loaded mods does not change while the game
     * runs.
     */
    private static final boolean DUNGEONS_ISO_INSTALLED = ModList.get().isLoaded("dungeons_iso");
    /**
     * Plain static state with one value for the whole client; it is not tied to a world or player.
     */
    private static boolean firstPersonCursorActive;

    private CursorModeManager() {
    }

    public static boolean isFirstPersonCursorActive() {
        return firstPersonCursorActive;
    }

    public static void toggleFirstPersonCursor(Minecraft client) {
        setFirstPersonCursor(client, !firstPersonCursorActive);
    }

    /**
     * Returns early when nothing changes, so the mouse is never grabbed or released twice in a
     * row. The flag is still updated when the client or mouse handler is null, but the mouse is
     * left alone in that case. While a screen is open the mouse is not grabbed, since grabbing it
     * closes the screen; the game grabs it again when the screen closes.
     */
    public static void setFirstPersonCursor(Minecraft client, boolean active) {
        if (active == firstPersonCursorActive) {
            return;
        }
        firstPersonCursorActive = active;
        if (client == null || client.mouseHandler == null) {
            return;
        }
        if (active) {
            client.mouseHandler.releaseMouse();
        } else if (client.screen == null) {
            client.mouseHandler.grabMouse();
        }
    }

    /**
     * Turns the cursor off once a screen opens or the camera leaves first person. Missing options
     * also count as no longer valid.
     */
    public static void tick(Minecraft client) {
        if (!firstPersonCursorActive || client == null) {
            return;
        }
        boolean stillValid = client.screen == null
                && client.options != null
                && client.options.getCameraType().isFirstPerson();
        if (!stillValid) {
            setFirstPersonCursor(client, false);
        }
    }

    /**
     * Order matters: an open screen always wins, then Lootology's own cursor. In first person
     * without that cursor the answer is false. In other camera modes the answer is true when
     * dungeons_iso is loaded, and otherwise true only while the mouse is not grabbed.
     */
    public static boolean isPickupCursorActive(Minecraft client) {
        if (client == null || client.screen != null || client.mouseHandler == null) {
            return false;
        }
        if (firstPersonCursorActive) {
            return true;
        }
        if (client.options == null || client.options.getCameraType().isFirstPerson()) {
            return false;
        }
        if (DUNGEONS_ISO_INSTALLED) {
            return true;
        }
        return !client.mouseHandler.isMouseGrabbed();
    }

    public static double cursorX(Minecraft client) {
        // NaN from the bridge means Cursor FX has no position, so the vanilla mouse is used
        // instead.
        double fx = CursorFxBridge.hasActiveCursor() ? CursorFxBridge.cursorX() : Double.NaN;
        if (!Double.isNaN(fx)) {
            return fx;
        }

        // Converts window pixels to GUI-scaled units. For example, a width of 1920 with a GUI
        // width of 480 maps xpos 960 to 240. A width of zero or less returns 0 to avoid dividing
        // by zero.
        double w = client.getWindow().getScreenWidth();
        if (w <= 0) {
            return 0;
        }
        return client.mouseHandler.xpos() * client.getWindow().getGuiScaledWidth() / w;
    }

    public static double cursorY(Minecraft client) {
        double fy = CursorFxBridge.hasActiveCursor() ? CursorFxBridge.cursorY() : Double.NaN;
        if (!Double.isNaN(fy)) {
            return fy;
        }

        // Same scaling as cursorX, applied vertically.
        double h = client.getWindow().getScreenHeight();
        if (h <= 0) {
            return 0;
        }
        return client.mouseHandler.ypos() * client.getWindow().getGuiScaledHeight() / h;
    }
}
