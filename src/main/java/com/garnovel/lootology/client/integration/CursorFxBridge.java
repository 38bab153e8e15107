/*
 * Reads Cursor FX's cursor state through three static methods of its cursor bridge class, found by
 * reflection once and cached. Each accessor returns a neutral value when the mod is absent, the
 * lookup failed or the call throws: false for the active check and NaN for the coordinates.
 * CursorModeManager reads NaN as a signal to fall back to the vanilla mouse position.
 */
package com.garnovel.lootology.client.integration;

import java.lang.reflect.Method;

import net.neoforged.fml.ModList;

/**
 * Reflective bridge to Cursor FX's current cursor position, so Lootology's hover
 * detection can follow the Cursor FX cursor while it is active.
 */
public final class CursorFxBridge {
    private static boolean initialized;
    private static boolean available;

    private static Method hasCursor;
    private static Method getX;
    private static Method getY;

    private CursorFxBridge() {
    }

    public static boolean isInstalled() {
        return ModList.get().isLoaded("garnovel_cursorfx");
    }

    public static boolean hasActiveCursor() {
        if (!ensureReflection()) {
            return false;
        }
        try {
            // If the method returns null, the unboxing cast throws NullPointerException; a value
            // of the wrong type throws ClassCastException. Both are RuntimeExceptions, so either
            // case ends in false here.
            return (Boolean) hasCursor.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    public static double cursorX() {
        if (!ensureReflection()) {
            return Double.NaN;
        }
        try {
            // A null or non-Double result fails the same way and yields NaN.
            return (Double) getX.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Double.NaN;
        }
    }

    public static double cursorY() {
        if (!ensureReflection()) {
            return Double.NaN;
        }
        try {
            return (Double) getY.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return Double.NaN;
        }
    }

    private static boolean ensureReflection() {
        if (initialized) {
            return available;
        }
        // The flag is set first, so the reflective lookup happens at most once per session.
        initialized = true;
        if (!isInstalled()) {
            available = false;
            return false;
        }
        try {
            Class<?> bridge = Class.forName("com.garnovel.cursorfx.client.integration.CursorFxCursorBridge");
            // All three methods must resolve. If a later getMethod throws, available stays false,
            // even though the earlier fields were already assigned.
            hasCursor = bridge.getMethod("hasCursor");
            getX = bridge.getMethod("getCursorX");
            getY = bridge.getMethod("getCursorY");
            available = true;
        } catch (ReflectiveOperationException ignored) {
            available = false;
        }
        return available;
    }
}
