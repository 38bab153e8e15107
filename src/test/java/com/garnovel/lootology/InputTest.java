/*
 * Tests the mod's key bindings, the first-person pickup cursor, the nearby pickup key and clicks
 * on hovered labels, all through key presses, mouse events and client ticks. Each test starts from
 * GameTest's reset: first-person camera, no screen, cursor mode off and an empty record of game
 * input. Label tests render a frame to lay out the boxes, move the mouse onto one, and render
 * again so the hover is registered before the click.
 */
package com.garnovel.lootology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.lootology.client.hud.GroundLabelStore;
import com.garnovel.lootology.client.input.CursorModeManager;
import com.garnovel.lootology.client.input.LootologyKeys;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** J5, J6, J7 and the click of J10, through key presses, mouse input and client ticks. */
class InputTest extends GameTest {
    @BeforeAll
    static void startGame() {
        start();
    }

    private static Screen anyScreen() {
        // Any open screen will do; an empty anonymous subclass serves.
        return new Screen(Component.literal("Inventory")) {
        };
    }

    @Test
    void keysAreRegisteredUnderTheirOwnTranslatedCategory() {
        for (var key : List.of(LootologyKeys.toggleCursor, LootologyKeys.pickupNearby)) {
            // Each key name must have a translation, and both categories must translate to
            // Lootology.
            assertTrue(Language.getInstance().has(key.getName()));
            assertEquals("Lootology", Component.translatable(key.getCategory()).getString());
        }
    }

    @Test
    void leftAltTogglesTheFirstPersonCursorUntilAScreenOrAnotherCameraEndsIt() {
        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        // While the cursor is on, the mouse is released and the pickup cursor counts as active.
        assertTrue(CursorModeManager.isPickupCursorActive(mc));
        assertFalse(mc.mouseHandler.isMouseGrabbed());
        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        assertFalse(CursorModeManager.isFirstPersonCursorActive());
        assertTrue(mc.mouseHandler.isMouseGrabbed());

        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        Screen inventory = anyScreen();
        mc.setScreen(inventory);
        // Opening a screen and ticking ends cursor mode, but the screen itself stays open.
        mc.tick();
        assertFalse(CursorModeManager.isFirstPersonCursorActive());
        assertSame(inventory, mc.screen);
        mc.setScreen(null);

        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // Switching away from first person ends the mode on the next tick.
        mc.tick();
        assertFalse(CursorModeManager.isFirstPersonCursorActive());
    }

    @Test
    void aPressWhileTheCursorOptionIsOffIsConsumed() {
        config.firstPersonCursorPickup = false;
        // The press is consumed even though the option is off, so turning the option on and
        // ticking finds no leftover click to act on.
        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        assertFalse(CursorModeManager.isFirstPersonCursorActive());
        config.firstPersonCursorPickup = true;
        mc.tick();
        assertFalse(CursorModeManager.isFirstPersonCursorActive());
    }

    @Test
    void outsideFirstPersonThePickupCursorFollowsTheFreeMouse() {
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        // In third person the pickup cursor follows whether the mouse is free; back in first
        // person a free mouse is not enough.
        assertFalse(CursorModeManager.isPickupCursorActive(mc));
        mc.mouseHandler.releaseMouse();
        assertTrue(CursorModeManager.isPickupCursorActive(mc));
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        assertFalse(CursorModeManager.isPickupCursorActive(mc));
    }

    @Test
    void gPicksUpNearbyItemsUnlessItsOptionIsOff() {
        ItemStack apples = stack("Apple", 4);
        ItemStack plums = stack("Plum", 1);
        drop(3, 0, apples);
        drop(0, 9, plums);
        pressKey(GLFW.GLFW_KEY_G);
        // The apples 3 blocks away are taken and the plums 9 away are not; with the option off,
        // even pears 2 away stay on the ground.
        assertEquals(List.of(4, 0), List.of(held(apples), held(plums)));

        config.nearbyKeyPickup = false;
        ItemStack pears = stack("Pear", 2);
        drop(2, 0, pears);
        pressKey(GLFW.GLFW_KEY_G);
        assertEquals(0, held(pears));
    }

    @Test
    void aClickOnAHoveredLabelPicksItUpInsteadOfTheGamesAction() {
        ItemStack gems = stack("Gem", 2);
        ItemStack coins = stack("Coin", 3);
        ItemEntity gem = drop(2, 5, gems);
        ItemEntity coin = drop(-2, 5, coins);
        // One tick lets the new items get labels before the first frame lays them out.
        tick(1);
        pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        mc.renderFrame();
        moveMouseOnto(labelOf(gem));
        mc.renderFrame();
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, InputConstants.PRESS);
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, InputConstants.RELEASE);
        assertEquals(2, held(gems));
        // The press picked up the gem and never reached the game; only the release did.
        assertEquals(List.of("release"), mc.mouseHandler.gameInput);

        moveMouseOnto(labelOf(coin));
        mc.renderFrame();
        mc.setScreen(anyScreen());
        // With a screen open, the right press goes to the screen, recorded as screen, and the coin
        // stays.
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, InputConstants.PRESS);
        assertEquals("screen", mc.mouseHandler.gameInput.get(1));
        mc.setScreen(null);
        moveMouseOnto(labelOf(coin));
        mc.renderFrame();
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, InputConstants.PRESS);
        // Without the screen the coin is taken, and this press adds nothing to gameInput, as the
        // final list of three entries shows.
        assertEquals(3, held(coins));

        drop(0, 5, stack("Stone", 1));
        tick(1);
        mc.renderFrame();
        // The point (5, 5) lies near the top-left corner, away from the label of the stone at (0,
        // 5), so nothing is hovered and the left press reaches the game as attack.
        moveMouse(5, 5);
        mc.renderFrame();
        assertEquals(-1, GroundLabelStore.hoveredEntityId());
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, InputConstants.PRESS);
        assertEquals(List.of("release", "screen", "attack"), mc.mouseHandler.gameInput);
    }
}
