/*
 * Reads the latest label snapshot and lays out boxes nearest first. Each box is sized from the
 * measured width and labelScale, centered above its anchor, optionally pushed below boxes already
 * placed, and clamped to the screen. It then picks the label under the pickup cursor, publishes
 * its entity id or -1, and draws the boxes farthest first.
 */
package com.garnovel.lootology.client.hud;

import com.mojang.blaze3d.vertex.PoseStack;
import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.client.input.CursorModeManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Draws world-anchored item-name labels above ground loot. Labels are clamped
 * inside the screen and stacked to prevent overlap. The label directly under
 * the pickup cursor is outlined so the click target is obvious.
 */
public final class LootLabelRenderer {

    private static final int PAD = 2;
    private static final float FLOAT_GAP = 3f;
    private static final float STACK_GAP = 1f;
    /** " x12" count suffix color. */
    private static final int COUNT_COLOR = 0xD2D2D2;

    private LootLabelRenderer() {}

    public static void render(GuiGraphics g) {
        Minecraft mc = Minecraft.getInstance();
        LootologyConfig config = LootologyConfig.get();
        if (mc == null || mc.player == null || mc.options.hideGui || !config.showLabels) {
            GroundLabelStore.setHoveredEntityId(-1);
            return;
        }

        List<GroundLabel> labels = GroundLabelStore.labels();
        if (labels.isEmpty()) {
            GroundLabelStore.setHoveredEntityId(-1);
            return;
        }

        Font font = mc.font;
        float scale = config.labelScale;
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        int edge = config.edgeCullMarginPx;
        int fontHeight = font.lineHeight;

        // Place in distance order so nearer labels stay put; farther labels
        // are nudged past them.
        List<GroundLabel> ordered = new ArrayList<>(labels);
        ordered.sort(Comparator.comparingDouble(l -> l.distSq));

        List<GroundLabel> visible = new ArrayList<>(ordered.size());
        for (GroundLabel label : ordered) {
            // Edge cull against the projected anchor, not the clamped box.
            if (label.anchorX < edge || label.anchorX > sw - edge
                || label.anchorY < edge || label.anchorY > sh - edge) {
                continue;
            }

            // Example with textWidth 40, a line height of 9 and scale 1.5: boxW = (40+4)*1.5 = 66
            // and boxH = (9+4)*1.5 = 19.5. A zero width is raised to 1.
            int contentW = Math.max(label.textWidth, 1);
            float boxW = (contentW + PAD * 2) * scale;
            float boxH = (fontHeight + PAD * 2) * scale;
            label.boxW = boxW;
            label.boxH = boxH;
            label.boxX = label.anchorX - boxW / 2f;
            // The box's bottom edge floats FLOAT_GAP pixels above the projected anchor.
            label.boxY = label.anchorY - boxH - FLOAT_GAP;
            label.hovered = false;

            if (config.stackLabels) {
                // Every box already placed is nearer, so only this farther label moves.
                declutter(label, visible);
            }

            // Math.max(0, ...) keeps the upper bound valid when a box is larger than the screen,
            // pinning it at 0.
            label.boxX = clamp(label.boxX, 0, Math.max(0, sw - boxW));
            label.boxY = clamp(label.boxY, 0, Math.max(0, sh - boxH));
            visible.add(label);
        }

        int hoveredId = -1;
        if (CursorModeManager.isPickupCursorActive(mc)) {
            double cx = CursorModeManager.cursorX(mc);
            double cy = CursorModeManager.cursorY(mc);
            // The nearest label under the cursor wins.
            GroundLabel best = null;
            for (GroundLabel label : visible) {
                if (contains(label, cx, cy) && (best == null || label.distSq < best.distSq)) {
                    best = label;
                }
            }
            if (best != null) {
                best.hovered = true;
                hoveredId = best.entityId;
            }
        }
        // Set on every call, including -1, so readers of GroundLabelStore see only the current
        // target.
        GroundLabelStore.setHoveredEntityId(hoveredId);

        // Opacity 0.85 gives alpha 216 and background alpha 155. The background is black because
        // only alpha bits are set.
        int alpha = (int) (clamp(config.labelOpacity, 0.1f, 1.0f) * 255f);
        int bgAlpha = (int) (alpha * 0.72f);
        // Back-to-front so the nearest item's label draws on top.
        for (int i = visible.size() - 1; i >= 0; i--) {
            drawLabel(g, font, config, visible.get(i), scale, alpha, bgAlpha);
        }
    }

    private static void drawLabel(GuiGraphics g, Font font, LootologyConfig config,
                                  GroundLabel label, float scale, int alpha, int bgAlpha) {
        int contentW = Math.max(label.textWidth, 1);
        int wb = (contentW + PAD * 2);
        int hb = (font.lineHeight + PAD * 2);
        int bg = bgAlpha << 24;
        int frame = (alpha << 24) | (label.frameColor & 0xFFFFFF);
        int textColor = (alpha << 24) | (label.textColor & 0xFFFFFF);
        int countColor = (alpha << 24) | COUNT_COLOR;

        PoseStack pose = g.pose();
        // Translating to the box corner and then scaling lets drawing use unscaled sizes from 0,0,
        // which scale out to boxW and boxH.
        pose.pushPose();
        pose.translate(label.boxX, label.boxY, 0f);
        pose.scale(scale, scale, 1f);

        g.fill(0, 0, wb, hb, bg);
        g.renderOutline(0, 0, wb, hb, frame);
        if (label.hovered) {
            // The glow is drawn one pixel outside the frame, in the frame color with alpha raised
            // by 70 and capped at 255.
            int glow = (Math.min(255, alpha + 70) << 24) | (label.frameColor & 0xFFFFFF);
            g.renderOutline(-1, -1, wb + 2, hb + 2, glow);
        }
        g.drawString(font, label.name, PAD, PAD, textColor, true);
        if (config.showStackCount && label.count > 1) {
            int nameW = font.width(label.name);
            g.drawString(font, Component.literal(" x" + label.count),
                PAD + nameW, PAD, countColor, true);
        }

        pose.popPose();
    }

    /** Move {@code label} below any placed box it overlaps, until clear. */
    private static void declutter(GroundLabel label, List<GroundLabel> placed) {
        boolean moved = true;
        int guard = 0;
        // Each pass sets boxY just below any overlapping box and repeats, because moving down can
        // hit a box checked earlier. The guard caps passes at placed.size() + 4.
        while (moved && guard++ < placed.size() + 4) {
            moved = false;
            for (GroundLabel other : placed) {
                if (overlaps(label, other)) {
                    label.boxY = other.boxY + other.boxH + STACK_GAP;
                    moved = true;
                }
            }
        }
    }

    /**
     * Strict comparisons, so boxes that only share an edge don't count as overlapping.
     */
    private static boolean overlaps(GroundLabel a, GroundLabel b) {
        return a.boxX < b.boxX + b.boxW && a.boxX + a.boxW > b.boxX
            && a.boxY < b.boxY + b.boxH && a.boxY + a.boxH > b.boxY;
    }

    /**
     * Inclusive on every edge, so a cursor on the border still hovers.
     */
    private static boolean contains(GroundLabel label, double x, double y) {
        return x >= label.boxX && x <= label.boxX + label.boxW
            && y >= label.boxY && y <= label.boxY + label.boxH;
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
