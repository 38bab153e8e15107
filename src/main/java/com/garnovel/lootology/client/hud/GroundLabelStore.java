package com.garnovel.lootology.client.hud;

import java.util.List;

/**
 * Latest ground-label snapshot and the entity id of the label currently under
 * the pickup cursor (-1 for none).
 */
public final class GroundLabelStore {

    /**
     * Lists are swapped whole, never mutated, so a reader always holds a complete snapshot.
     */
    private static volatile List<GroundLabel> labels = List.of();
    private static volatile int hoveredEntityId = -1;

    private GroundLabelStore() {}

    public static void setLabels(List<GroundLabel> newLabels) {
        // Null is normalized so labels() never returns null.
        labels = newLabels == null ? List.of() : newLabels;
    }

    public static List<GroundLabel> labels() {
        return labels;
    }

    public static void setHoveredEntityId(int id) {
        hoveredEntityId = id;
    }

    public static int hoveredEntityId() {
        return hoveredEntityId;
    }

    public static void clear() {
        labels = List.of();
        hoveredEntityId = -1;
    }
}
