/*
 * Intercepts mouse presses in the game window and turns a left click, or a click on the use key,
 * into a pickup of the item whose ground label is hovered, but only while labels are shown and the
 * pickup cursor mode is active. The vanilla press handling is cancelled only when PickupController
 * reports the pickup as handled, so every other click reaches the game unchanged.
 */
package com.garnovel.lootology.mixin.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.client.hud.GroundLabelStore;
import com.garnovel.lootology.client.input.CursorModeManager;
import com.garnovel.lootology.client.input.PickupController;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Перехватывает клики мыши, чтобы подбирать предмет под курсором, когда активна «курсорная» схема управления.
 */
@Mixin(MouseHandler.class)
public class MouseClickMixin {
    @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
    private void garnovel_lootology$pickupClick(long handle, int button, int action, int mods, CallbackInfo ci) {
        Minecraft mc = Minecraft.getInstance();
        // Events from any window other than the main game window are ignored.
        if (mc == null || mc.getWindow() == null || handle != mc.getWindow().getWindow()) {
            return;
        }
        // Only presses are handled; release and repeat actions fall through to vanilla.
        if (action != InputConstants.PRESS) return;
        // An open screen means the click belongs to the GUI, not the world.
        if (mc.screen != null) return;
        if (mc.options == null) return;
        LootologyConfig config = LootologyConfig.get();
        if (!config.showLabels) return;
        if (!CursorModeManager.isPickupCursorActive(mc)) return;

        boolean leftClick = button == GLFW.GLFW_MOUSE_BUTTON_LEFT;
        // matchesMouse also accepts a rebound use key, e.g. use bound to the middle button.
        boolean isUseKey = mc.options.keyUse.matchesMouse(button);
        if (!leftClick && !isUseKey) return;

        int hovered = GroundLabelStore.hoveredEntityId();
        // A negative id means no ground label is currently hovered, so the click is left alone.
        if (hovered < 0) return;

        if (PickupController.pickupHovered(mc)) {
            ci.cancel();
        }
    }
}
