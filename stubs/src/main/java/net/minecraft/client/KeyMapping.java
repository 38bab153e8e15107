// Stand-in for Minecraft's key mapping: presses of its key are counted until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Here this is an instance check of type and code, where the game's click is static and finds
     * mappings by key.
     */
    public void click(InputConstants.Type inputType, int code) {
        if (type == inputType && keyCode == code) {
            clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean matchesMouse(int button) {
        return type == InputConstants.Type.MOUSE && keyCode == button;
    }
}
