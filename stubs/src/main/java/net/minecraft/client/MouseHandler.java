// Stand-in for Minecraft's mouse handler: grab state, cursor position in window pixels and button presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import org.lwjgl.glfw.GLFW;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean mouseGrabbed;
    /** Every press that reached the game's own handling: "attack", "use", "release" or "screen". */
    public final List<String> gameInput = new ArrayList<>();

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Grabbing the mouse closes the open screen, as the game does. */
    public void grabMouse() {
        if (!mouseGrabbed) {
            mouseGrabbed = true;
            center();
            minecraft.setScreen(null);
        }
    }

    public void releaseMouse() {
        mouseGrabbed = false;
        center();
    }

    private void center() {
        xpos = minecraft.getWindow().getScreenWidth() / 2.0;
        ypos = minecraft.getWindow().getScreenHeight() / 2.0;
    }

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    double guiX() {
        return xpos * minecraft.getWindow().getGuiScaledWidth() / minecraft.getWindow().getScreenWidth();
    }

    double guiY() {
        return ypos * minecraft.getWindow().getGuiScaledHeight() / minecraft.getWindow().getScreenHeight();
    }

    /**
     * The window argument is ignored and no movement is gathered to turn the view; the position is
     * only stored.
     */
    public void onMove(long window, double x, double y) {
        xpos = x;
        ypos = y;
    }

    /**
     * A press with no screen open never grabs an ungrabbed mouse here, as the game does.
     */
    public void onPress(long window, int button, int action, int mods) {
        if (minecraft.screen != null) {
            if (action == InputConstants.PRESS) {
                minecraft.screen.mouseClicked(guiX(), guiY(), button);
            }
            gameInput.add("screen");
        } else if (action != InputConstants.PRESS) {
            gameInput.add("release");
        } else if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            gameInput.add("attack");
        } else if (minecraft.options.keyUse.matchesMouse(button)) {
            gameInput.add("use");
        }
    }
}
