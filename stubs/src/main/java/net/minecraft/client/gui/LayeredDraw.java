// Stand-in for Minecraft's layered HUD drawing: one layer.
package net.minecraft.client.gui;

public final class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics graphics, float partialTick);
    }

    private LayeredDraw() {
    }
}
