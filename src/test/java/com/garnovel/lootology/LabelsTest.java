/*
 * Renders frames and checks what the label layer draws: placement by screen side, stacking, scale
 * and opacity, hover by mouse or by the cursorfx bridge, frame colours, and clearing after a
 * disconnect. The game starts with the affixes and cursorfx mod ids, so the mod uses those
 * integrations. Frames are 640 by 360 GUI pixels, so the screen centre is at x 320. The helpers
 * read each frame's drawn list, whose entries have kinds such as text, outline and fill.
 */
package com.garnovel.lootology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.garnovel_affixes.AffixHelper;
import com.garnovel.cursorfx.client.integration.CursorFxCursorBridge;
import com.garnovel.lootology.client.hud.GroundLabel;
import com.garnovel.lootology.client.hud.GroundLabelStore;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J8, J9, J11, J12 and the hover of J10, on frames that the stand-in draws (640 x 360 GUI pixels). */
class LabelsTest extends GameTest {
    @BeforeAll
    static void startGame() {
        start("garnovel_affixes", "garnovel_cursorfx");
    }

    private static List<String> texts(GuiGraphics frame) {
        return frame.drawn.stream().filter(d -> d.kind().equals("text")).map(GuiGraphics.Drawn::text).toList();
    }

    private static GuiGraphics.Drawn text(GuiGraphics frame, String text) {
        return frame.drawn.stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow();
    }

    @Test
    void itemsInFrontGetLabelsOnTheirSideOfTheScreen() {
        // +x lies on the left of the screen. The item behind the player at z -4 and the one 20
        // blocks ahead, past the default maxRangeBlocks of 18, get no label. A count of 5 adds its
        // own text, " x5".
        drop(3, 6, stack("Left", 5));
        drop(-3, 6, stack("Right", 1));
        drop(0, -4, stack("Behind", 1));
        drop(0, 20, stack("Far", 1));
        tick(1);
        GuiGraphics frame = mc.renderFrame();

        assertEquals(List.of(" x5", "Left", "Right"), texts(frame).stream().sorted().toList());
        assertTrue(text(frame, "Left").x() < 320 && text(frame, "Right").x() > 320);

        config.showLabels = false;
        // With showLabels off, nothing is drawn at all.
        assertTrue(mc.renderFrame().drawn.isEmpty());
    }

    @Test
    void labelsAtOneSpotAreStackedApart() {
        drop(0, 6, stack("First", 2));
        drop(0, 6, stack("Second", 3));
        tick(1);
        List<GuiGraphics.Drawn> boxes = mc.renderFrame().drawn.stream().filter(d -> d.kind().equals("outline")).toList();

        // Two items at one spot give two boxes, and the upper box must end at or above the top of
        // the lower one.
        assertEquals(2, boxes.size());
        GuiGraphics.Drawn upper = boxes.get(0).y() < boxes.get(1).y() ? boxes.get(0) : boxes.get(1);
        GuiGraphics.Drawn lower = upper == boxes.get(0) ? boxes.get(1) : boxes.get(0);
        assertTrue(upper.y() + upper.height() <= lower.y());
    }

    @Test
    void scaleAndOpacityApplyToTheDrawnBox() {
        drop(0, 6, stack("Gem", 1));
        tick(1);
        // Index 1 is the label's outline, as the kind check on the scaled frame confirms.
        GuiGraphics.Drawn normal = mc.renderFrame().drawn.get(1);
        config.labelScale = 2.0f;
        config.labelOpacity = 0.5f;
        GuiGraphics.Drawn scaled = mc.renderFrame().drawn.get(1);

        assertEquals("outline", scaled.kind());
        assertEquals(2 * normal.width(), scaled.width(), 0.01);
        // An opacity of 0.5 gives alpha 0.5 × 255 = 127.5, which the assertion expects as 127 in
        // the top byte.
        assertEquals(127, scaled.color() >>> 24);
    }

    @Test
    void theNearestLabelUnderThePickupCursorIsHovered() {
        // With stacking off, the two labels overlap, and the nearer item at z 5 must win over the
        // one at 5.5.
        config.stackLabels = false;
        ItemEntity near = drop(0, 5, stack("Near", 1));
        drop(0, 5.5, stack("Farther", 1));
        tick(1);
        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        mc.renderFrame();
        moveMouseOnto(labelOf(near));
        GuiGraphics frame = mc.renderFrame();

        assertEquals(near.getId(), GroundLabelStore.hoveredEntityId());
        // Two labels give two outlines, and the hover adds a third.
        assertEquals(3, frame.drawn.stream().filter(d -> d.kind().equals("outline")).count());

        moveMouse(5, 5);
        mc.renderFrame();
        assertEquals(-1, GroundLabelStore.hoveredEntityId());
    }

    @Test
    void frameColoursFollowAffixThenNameThenVanillaRarity() {
        ItemEntity rare = drop(2, 6, new ItemStack(new Item("Rare", 64, Rarity.RARE), 1));
        ItemEntity named = drop(0, 6, stack("Plain", 1).setHoverName(Component.literal("Gold").withColor(0xFFAA00)));
        Item affixed = new Item("Affixed", 64, Rarity.COMMON);
        AffixHelper.RARITIES.put(affixed, AffixHelper.AffixRarity.EPIC);
        ItemEntity epic = drop(-2, 6, new ItemStack(affixed, 1));
        tick(1);
        mc.renderFrame();

        // The affix rarity EPIC gives 0xFF55FF over the common item rarity, a coloured name gives
        // its own colour, and vanilla RARE gives 0x55FFFF.
        assertEquals(List.of(0x55FFFF, 0xFFAA00, 0xFF55FF),
            List.of(labelOf(rare).frameColor, labelOf(named).frameColor, labelOf(epic).frameColor));

        config.useRarityColors = false;
        GuiGraphics frame = mc.renderFrame();
        // With rarity colours off, every frame is white, but the name text keeps its own colour.
        assertEquals(List.of(0xFFFFFF, 0xFFFFFF, 0xFFFFFF),
            List.of(labelOf(rare).frameColor, labelOf(named).frameColor, labelOf(epic).frameColor));
        assertEquals(0xFFAA00, text(frame, "Gold").color() & 0xFFFFFF);
    }

    @Test
    void theCursorFxCursorDrivesHoverInsteadOfTheMouse() {
        ItemEntity item = drop(0, 6, stack("Gem", 1));
        tick(1);
        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        moveMouse(5, 5);
        mc.renderFrame();
        GroundLabel label = labelOf(item);
        // The real mouse stays at (5, 5), so only the bridge's point can cause the hover.
        CursorFxCursorBridge.x = label.boxX + label.boxW / 2;
        CursorFxCursorBridge.y = label.boxY + label.boxH / 2;
        CursorFxCursorBridge.active = true;
        try {
            mc.renderFrame();
            assertEquals(item.getId(), GroundLabelStore.hoveredEntityId());
        } finally {
            // The bridge fields are static, so they are reset even if the assertion fails, to keep
            // them from leaking into later tests.
            CursorFxCursorBridge.active = false;
        }
        mc.renderFrame();
        assertEquals(-1, GroundLabelStore.hoveredEntityId());
    }

    @Test
    void labelsAreClearedWithoutAPlayer() {
        drop(0, 6, stack("Gem", 1));
        tick(1);
        mc.renderFrame();
        assertFalse(GroundLabelStore.labels().isEmpty());

        mc.disconnect();
        mc.tick();
        assertTrue(GroundLabelStore.labels().isEmpty());
        // The game is shared by the whole class, so the world is rejoined for the tests that
        // follow.
        joinWorld();
    }
}
