package com.garnovel.lootology.client.mixin;

import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.client.hud.GroundLabelStore;
import com.garnovel.lootology.client.input.CursorModeManager;
import com.garnovel.lootology.client.input.PickupController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseClickMixin {
	/**
	 * Runs at HEAD, before the normal button handling, so cancelling suppresses the attack or use.
	 */
	@Inject(method = "onMouseButton", at = @At("HEAD"), cancellable = true)
	private void garnovel_lootology$pickupClick(long window, int button, int action, int mods, CallbackInfo ci) {
		class_310 client = class_310.method_1551();
		if (client == null || client.method_22683() == null) return;

		// Only handle in-game presses
		if (window != client.method_22683().method_4490()) return;
		// Releases and repeats are ignored; only the initial press triggers a pickup.
		if (action != GLFW.GLFW_PRESS) return;

		// Don't interfere with Minecraft screens
		if (client.field_1755 != null) return;

		if (client.field_1690 == null) return;

		LootologyConfig cfg = LootologyConfig.get();
		if (!cfg.showLabels) return;

		// Only hijack while your lootology cursor is active
		if (!CursorModeManager.isPickupCursorActive(client)) return;

		// Attack is fixed to the left button, while use follows whatever button field_1904 is
		// bound to.
		boolean isAttack = (button == GLFW.GLFW_MOUSE_BUTTON_1);
		boolean isUse = client.field_1690.field_1904.method_1433(button);

		// Only act on attack/use presses while hovering a labeled entity
		if (!isAttack && !isUse) return;
		// A negative id means no labelled entity is hovered.
		if (GroundLabelStore.hoveredEntityId() < 0) return;

		// Attempt pickup; cancel attack/use only if it succeeded
		if (PickupController.pickupHovered(client)) {
			// A failed pickup is not cancelled, so the click still attacks or uses as normal.
			ci.cancel();
		}
	}
}
