package com.garnovel.lootology.client.input;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/** Lootology's keybinds: Left Alt toggles the cursor, G picks up nearby loot. */
public final class LootologyKeys {
    /**
     * Category translation key under which both bindings are grouped in the controls screen.
     */
    public static final String CATEGORY = "key.categories.garnovel_lootology";

    /**
     * Stays null until register runs during key-mapping registration.
     */
    public static KeyMapping toggleCursor;
    public static KeyMapping pickupNearby;

    private LootologyKeys() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        toggleCursor = create("toggle_cursor", GLFW.GLFW_KEY_LEFT_ALT);
        pickupNearby = create("pickup_nearby", GLFW.GLFW_KEY_G);
        event.register(toggleCursor);
        event.register(pickupNearby);
    }

    private static KeyMapping create(String name, int keyCode) {
        // The translation key becomes "key.garnovel_lootology.<name>". The default codes are GLFW
        // keysyms, not scancodes.
        return new KeyMapping("key.garnovel_lootology." + name, InputConstants.Type.KEYSYM, keyCode, CATEGORY);
    }
}
