// Stand-in for Minecraft's slider: a value from 0 to 1 that a click sets from the mouse's x position.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    public void onClick(double mouseX, double mouseY) {
        double previous = value;
        value = Math.max(0.0, Math.min(1.0, (mouseX - (getX() + 4)) / (width - 8)));
        if (value != previous) {
            applyValue();
        }
        updateMessage();
    }
}
