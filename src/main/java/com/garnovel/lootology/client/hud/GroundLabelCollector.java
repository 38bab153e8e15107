/*
 * Each frame, finds non-empty item entities near the player and projects a point just above each
 * one to scaled-GUI coordinates. It publishes up to MAX_LABELS labels, with measured width, colors
 * and squared distance, to GroundLabelStore. An empty list is published whenever labels are off,
 * the GUI is hidden, or the player, level, camera or matrices are missing, so no stale labels
 * remain.
 */
package com.garnovel.lootology.client.hud;

import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.client.integration.AffixologyRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Builds screen-space ground labels from world-space item entities.
 */
public final class GroundLabelCollector {

    /** Upper bound on labels collected per frame. */
    private static final int MAX_LABELS = 200;
    /**
     * Blocks above the entity's position where the label anchor sits.
     */
    private static final double LABEL_HEIGHT_OFFSET = 0.55;

    private GroundLabelCollector() {}

    public static void onWorldRender(RenderLevelStageEvent event) {
        Minecraft client = Minecraft.getInstance();
        LootologyConfig config = LootologyConfig.get();
        if (!config.showLabels || client == null || client.player == null
            || client.level == null || client.options.hideGui) {
            GroundLabelStore.setLabels(List.of());
            return;
        }

        Matrix4f projection = event.getProjectionMatrix();
        Matrix4f modelView = event.getModelViewMatrix();
        if (projection == null || modelView == null || event.getCamera() == null) {
            GroundLabelStore.setLabels(List.of());
            return;
        }

        ClientLevel level = client.level;
        LocalPlayer player = client.player;
        Font font = client.font;
        Vec3 camPos = event.getCamera().getPosition();
        Vec3 playerPos = player.getEyePosition();

        int scaledWidth = client.getWindow().getGuiScaledWidth();
        int scaledHeight = client.getWindow().getGuiScaledHeight();
        double range = config.maxRangeBlocks;
        double rangeSq = range * range;
        // NDC spans -1 to 1 across the screen, so 0.2 extra is a tenth of the width. At a 480-wide
        // GUI this keeps anchors up to 48 px beyond either side.
        float marginNdc = 0.20f;

        // Cube search around the player's box; the exact spherical range check is done per item
        // against the eye position.
        AABB searchBox = player.getBoundingBox().inflate(range);
        List<ItemEntity> items = level.getEntitiesOfClass(
            ItemEntity.class,
            searchBox,
            item -> !item.isRemoved() && !item.getItem().isEmpty()
        );

        List<GroundLabel> labels = new ArrayList<>(Math.min(items.size(), MAX_LABELS));
        Vector4f scratch = new Vector4f();
        for (ItemEntity item : items) {
            // The cap applies in the order the entity query returned, not nearest first.
            if (labels.size() >= MAX_LABELS) {
                break;
            }

            double wx = item.getX();
            double wy = item.getY() + LABEL_HEIGHT_OFFSET;
            double wz = item.getZ();
            double distSq = playerPos.distanceToSqr(wx, wy, wz);
            if (distSq > rangeSq || !project(scratch, wx, wy, wz, camPos, modelView, projection)) {
                continue;
            }
            float ndcX = scratch.x();
            float ndcY = scratch.y();
            if (ndcX < -1.0f - marginNdc
                || ndcX > 1.0f + marginNdc
                || ndcY < -1.0f - marginNdc
                || ndcY > 1.0f + marginNdc) {
                continue;
            }

            // Converts NDC to scaled GUI pixels, flipping y because NDC y points up. Example: NDC
            // (0.5, 0.5) on a 480x270 GUI gives (360, 67.5).
            float screenX = (ndcX * 0.5f + 0.5f) * scaledWidth;
            float screenY = (1.0f - (ndcY * 0.5f + 0.5f)) * scaledHeight;
            ItemStack stack = item.getItem();
            Component name = stack.getHoverName();
            int count = stack.getCount();
            int frameColor = config.useRarityColors ? AffixologyRarity.frameColor(stack) : 0xFFFFFF;
            int textColor = resolveTextColor(stack, frameColor);
            int width = font.width(name);
            // The suffix width is included under the same condition drawLabel uses to draw it.
            if (config.showStackCount && count > 1) {
                width += font.width(" x" + count);
            }

            GroundLabel label = new GroundLabel(
                item.getId(), name, count, frameColor, textColor, distSq, width
            );
            label.anchorX = screenX;
            label.anchorY = screenY;
            labels.add(label);
        }

        GroundLabelStore.setLabels(labels);
    }

    /**
     * The item name's own style color wins over the frame color.
     */
    private static int resolveTextColor(ItemStack stack, int frameColor) {
        TextColor named = stack.getHoverName().getStyle().getColor();
        return named != null ? (named.getValue() & 0xFFFFFF) : frameColor;
    }

    private static boolean project(Vector4f out, double wx, double wy, double wz,
                                   Vec3 camPos, Matrix4f modelView, Matrix4f projection) {
        // Subtracting the camera position before the float cast keeps precision far from the world
        // origin.
        out.set((float) (wx - camPos.x), (float) (wy - camPos.y), (float) (wz - camPos.z), 1.0f);
        out.mul(modelView);
        out.mul(projection);
        float w = out.w();
        // A w at or near zero means the point is at or behind the camera plane; dividing by it
        // would flip or blow up the result.
        if (w <= 0.0001f) {
            return false;
        }

        float invW = 1.0f / w;
        out.set(out.x() * invW, out.y() * invW, out.z() * invW, w);
        return true;
    }
}
