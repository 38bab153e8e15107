// Stand-in for the renderer's GUI drawing: records each fill, outline and string in screen coordinates after
// the pose, with its colour, in place of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

import org.joml.Vector3f;

public class GuiGraphics {
    public record Drawn(String kind, float x, float y, float width, float height, int color, String text) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    /**
     * Corners stay as given, so x2 below x1 gives a negative width; the game's fill swaps them.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", x1, y1, x2, y2, color, null);
    }

    /**
     * One outline entry, where the game draws four edge fills.
     */
    public void renderOutline(int x, int y, int width, int height, int color) {
        record("outline", x, y, x + width, y + height, color, null);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        int width = font.width(text);
        record("text", x, y, x + width, y + font.lineHeight, color, text.getString());
        return x + width;
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text, centerX - font.width(text) / 2, y, color, true);
    }

    private void record(String kind, float x1, float y1, float x2, float y2, int color, String text) {
        Vector3f from = pose.last().transformPosition(x1, y1, 0, new Vector3f());
        Vector3f to = pose.last().transformPosition(x2, y2, 0, new Vector3f());
        drawn.add(new Drawn(kind, from.x, from.y, to.x - from.x, to.y - from.y, color, text));
    }
}
