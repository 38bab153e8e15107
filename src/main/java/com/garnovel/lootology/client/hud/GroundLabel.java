package com.garnovel.lootology.client.hud;

import net.minecraft.network.chat.Component;

/**
 * Mutable per-frame ground loot label.
 */
public final class GroundLabel {

    /**
     * Label identity and text are fixed when the collector builds the label. The public float
     * fields below are rewritten by the renderer every frame.
     */
    public final int entityId;
    public final Component name;
    public final int count;
    /** Rarity frame color (RGB). Defaults to white when rarity colors are off. */
    public final int frameColor;
    /** Item-name color (RGB), from the item's own name style, else the frame color. */
    public final int textColor;
    /** Squared distance to the player, for draw order and hover picking. */
    public final double distSq;
    /** Pre-measured (unscaled) text width in pixels, including the count suffix when shown. */
    public final int textWidth;

    /** Projected anchor (set by GroundLabelCollector) and screen rect (set by LootLabelRenderer). */
    public float anchorX;
    public float anchorY;
    public float boxX;
    public float boxY;
    public float boxW;
    public float boxH;
    /**
     * This is set only on the single nearest label under the pickup cursor; all others are reset
     * to false.
     */
    public boolean hovered;

    public GroundLabel(int entityId, Component name, int count,
                       int frameColor, int textColor, double distSq, int textWidth) {
        this.entityId = entityId;
        this.name = name;
        this.count = count;
        this.frameColor = frameColor;
        this.textColor = textColor;
        this.distSq = distSq;
        this.textWidth = textWidth;
    }
}
