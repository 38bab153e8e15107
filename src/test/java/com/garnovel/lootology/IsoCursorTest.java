/*
 * Starts the game with dungeons_iso also listed and checks that in third person the pickup cursor
 * is active even while the mouse stays grabbed, unlike InputTest, where a grabbed mouse keeps it
 * off.
 */
package com.garnovel.lootology;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.lootology.client.input.CursorModeManager;

import net.minecraft.client.CameraType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J6 with dungeons_iso loaded. */
class IsoCursorTest extends GameTest {
    @BeforeAll
    static void startGame() {
        start("dungeons_iso");
    }

    @Test
    void withDungeonsIsoThePickupCursorIsActiveOutsideFirstPersonEvenWhenGrabbed() {
        mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        assertTrue(mc.mouseHandler.isMouseGrabbed());
        assertTrue(CursorModeManager.isPickupCursorActive(mc));
    }
}
