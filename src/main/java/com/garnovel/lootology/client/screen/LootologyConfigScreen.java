/*
 * Builds a two-column settings screen with eight toggles on the left and six sliders on the right.
 * Each widget reads and writes fields of the shared LootologyConfig instance through lambdas, so a
 * change takes effect at once. Every change sets the dirty flag. saveIfDirty writes the config to
 * disk and clears the flag, so Done followed by removed saves only once. Reset restores the
 * defaults and rebuilds all widgets so they reread the config. Each ConfigSlider maps its 0..1
 * position onto its own min..max range.
 */
package com.garnovel.lootology.client.screen;

import com.garnovel.lootology.LootologyConfig;

import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/** Live client settings. Every change is saved when the screen closes. */
public final class LootologyConfigScreen extends Screen {
    /**
     * Row pitch: a 20-pixel widget plus 2 pixels of spacing.
     */
    private static final int ROW_H = 22;

    private final Screen parent;
    private boolean dirty;

    public LootologyConfigScreen(Screen parent) {
        super(Component.translatable("garnovel_lootology.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        LootologyConfig config = LootologyConfig.get();
        // The panel is at most 420 wide and at least 24 narrower than the screen. For example,
        // with width 480 the panel is 420, colW = (420-8)/2 = 206, leftX = 240-210 = 30 and rightX
        // = 30+206+8 = 244.
        int panelWidth = Math.min(420, this.width - 24);
        int colGap = 8;
        int colW = (panelWidth - colGap) / 2;
        int leftX = this.width / 2 - panelWidth / 2;
        int rightX = leftX + colW + colGap;
        // The rows start about 96 px above the vertical middle, but never above y=36, which keeps
        // clear of the title drawn at y=14. With height 240, top = max(36, 24) = 36.
        int top = Math.max(36, this.height / 2 - 96);

        int ly = top;
        // Each getter and setter goes straight to the live config field, so the game sees the new
        // value before anything is saved.
        addToggle(leftX, ly, colW, "disable_auto_pickup",
                () -> config.disableAutoPickup, v -> config.disableAutoPickup = v);
        ly += ROW_H;
        addToggle(leftX, ly, colW, "show_labels",
                () -> config.showLabels, v -> config.showLabels = v);
        ly += ROW_H;
        addToggle(leftX, ly, colW, "show_stack_count",
                () -> config.showStackCount, v -> config.showStackCount = v);
        ly += ROW_H;
        addToggle(leftX, ly, colW, "rarity_colors",
                () -> config.useRarityColors, v -> config.useRarityColors = v);
        ly += ROW_H;
        addToggle(leftX, ly, colW, "stack_labels",
                () -> config.stackLabels, v -> config.stackLabels = v);
        ly += ROW_H;
        addToggle(leftX, ly, colW, "first_person_cursor",
                () -> config.firstPersonCursorPickup, v -> config.firstPersonCursorPickup = v);
        ly += ROW_H;
        addToggle(leftX, ly, colW, "nearby_key_pickup",
                () -> config.nearbyKeyPickup, v -> config.nearbyKeyPickup = v);
        ly += ROW_H;
        addToggle(leftX, ly, colW, "gather_items",
                () -> config.gatherIdenticalItems, v -> config.gatherIdenticalItems = v);

        int ry = top;
        // The opacity slider shows a percentage, so a value of 0.75 is labelled "75%".
        addSlider(rightX, ry, colW, "label_opacity", config.labelOpacity, 0.1, 1.0,
                v -> config.labelOpacity = (float) v, v -> String.format(Locale.ROOT, "%d%%", Math.round(v * 100)));
        ry += ROW_H;
        addSlider(rightX, ry, colW, "label_scale", config.labelScale, 0.5, 2.0,
                v -> config.labelScale = (float) v, v -> String.format(Locale.ROOT, "%.2fx", v));
        ry += ROW_H;
        addSlider(rightX, ry, colW, "max_range", config.maxRangeBlocks, 2.0, 48.0,
                v -> config.maxRangeBlocks = v, v -> Long.toString(Math.round(v)) + "m");
        ry += ROW_H;
        addSlider(rightX, ry, colW, "pickup_radius", config.pickupRadius, 1.0, 16.0,
                v -> config.pickupRadius = v, v -> Long.toString(Math.round(v)) + "m");
        ry += ROW_H;
        // The edge margin may be negative, and the setter rounds to an int, so -3.6 is stored as
        // -4. The slider itself keeps the unrounded position.
        addSlider(rightX, ry, colW, "edge_margin", config.edgeCullMarginPx, -32.0, 64.0,
                v -> config.edgeCullMarginPx = (int) Math.round(v), v -> Long.toString(Math.round(v)) + "px");
        ry += ROW_H;
        addSlider(rightX, ry, colW, "gather_range", config.gatherRangeBlocks, 5.0, 32.0,
                v -> config.gatherRangeBlocks = v, v -> Long.toString(Math.round(v)) + "m");

        // The footer sits 6 px below the left column's eight rows. With top 36 that is 36 + 176 +
        // 6 = 218.
        int footerY = top + 8 * ROW_H + 6;
        // rebuildWidgets clears the widgets and calls init again, so every button and slider picks
        // up the default values. Setting dirty makes the reset get saved when the screen closes.
        this.addRenderableWidget(Button.builder(Component.translatable("garnovel_lootology.config.reset"), b -> {
            config.resetDefaults();
            this.dirty = true;
            this.rebuildWidgets();
        }).bounds(this.width / 2 - 154, footerY, 150, 20).build());
        // The two 150-wide buttons sit either side of the center with an 8 px gap: one spans
        // -154..-4 and the other +4..+154.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> onClose())
                .bounds(this.width / 2 + 4, footerY, 150, 20).build());
    }

    private void addToggle(int x, int y, int w, String key, BooleanSupplier getter, Consumer<Boolean> setter) {
        Button button = Button.builder(toggleLabel(key, getter.getAsBoolean()), b -> {
            // The click reads the current value through the getter instead of caching it, so the
            // label always matches the config. The label is updated in place because toggles do
            // not rebuild the screen.
            boolean next = !getter.getAsBoolean();
            setter.accept(next);
            this.dirty = true;
            b.setMessage(toggleLabel(key, next));
        }).bounds(x, y, w, 20)
                .tooltip(Tooltip.create(Component.translatable("garnovel_lootology.config." + key + ".tooltip")))
                .build();
        this.addRenderableWidget(button);
    }

    private static Component toggleLabel(String key, boolean value) {
        Component state = value
                ? Component.translatable("garnovel_lootology.config.on")
                : Component.translatable("garnovel_lootology.config.off");
        return Component.translatable("garnovel_lootology.config." + key).copy().append(Component.literal(": ")).append(state);
    }

    private void addSlider(int x, int y, int w, String key, double current, double min, double max,
                           DoubleConsumer consumer, DoubleFunction<String> formatter) {
        // The slider's consumer is wrapped so that any slider movement also marks the config as
        // dirty.
        this.addRenderableWidget(new ConfigSlider(x, y, w, 20, key, current, min, max, v -> {
            consumer.accept(v);
            this.dirty = true;
        }, formatter));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        // The title is drawn after super.render, so it sits on top of the background at y=14.
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 14, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Saving happens before setScreen. setScreen then calls removed on this screen, which
        // finds dirty already false and does not save again.
        saveIfDirty();
        Minecraft.getInstance().setScreen(this.parent);
    }

    @Override
    public void removed() {
        // This catches the screen being replaced by something other than Done or Escape, so
        // changes are still saved.
        saveIfDirty();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    private void saveIfDirty() {
        if (this.dirty) {
            LootologyConfig.get().save();
            this.dirty = false;
        }
    }

    private static final class ConfigSlider extends AbstractSliderButton {
        private final String key;
        private final double min;
        private final double max;
        private final DoubleConsumer consumer;
        private final DoubleFunction<String> formatter;

        private ConfigSlider(int x, int y, int width, int height, String key, double current, double min, double max,
                             DoubleConsumer consumer, DoubleFunction<String> formatter) {
            // The starting position is the config value normalized into 0..1. The label is set
            // once key and formatter are assigned.
            super(x, y, width, height, Component.empty(), normalize(current, min, max));
            this.key = key;
            this.min = min;
            this.max = max;
            this.consumer = consumer;
            this.formatter = formatter;
            this.updateMessage();
        }

        @Override
        protected void updateMessage() {
            this.setMessage(Component.translatable("garnovel_lootology.config." + key).copy()
                    .append(Component.literal(": " + this.formatter.apply(this.getActualValue()))));
        }

        @Override
        protected void applyValue() {
            // applyValue turns the slider position back into the real value and pushes it through
            // the consumer, which also marks the screen dirty.
            this.consumer.accept(this.getActualValue());
            this.updateMessage();
        }

        private double getActualValue() {
            // The position maps linearly onto the range. For max_range, a position of 0.5 gives 2
            // + 0.5 × 46 = 25.
            return this.min + this.value * (this.max - this.min);
        }

        private static double normalize(double current, double min, double max) {
            // An empty or reversed range returns 0 so the division below never uses a zero or
            // negative span. Otherwise the result is clamped to 0..1. A pickup radius of 20 on a
            // 1..16 slider sits at 1.0 and is labelled 16.
            if (max <= min) {
                return 0.0;
            }
            return Math.max(0.0, Math.min(1.0, (current - min) / (max - min)));
        }
    }
}
