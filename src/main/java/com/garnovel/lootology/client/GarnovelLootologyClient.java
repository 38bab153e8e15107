/*
 * Sets up the client side at startup by registering key bindings, a world-render hook that
 * collects ground labels after entities draw, a HUD callback that renders them, and an end-of-tick
 * handler. Each tick, the handler first updates the cursor mode. If client.field_1724 is null, it
 * clears the stored labels and stops; otherwise it reads the config and handles key results.
 */
package com.garnovel.lootology.client;

import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.client.hud.GroundLabelCollector;
import com.garnovel.lootology.client.hud.GroundLabelStore;
import com.garnovel.lootology.client.hud.LootLabelRenderer;
import com.garnovel.lootology.client.input.CursorModeManager;
import com.garnovel.lootology.client.input.LootologyKeys;
import com.garnovel.lootology.client.input.PickupController;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class GarnovelLootologyClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		LootologyKeys.register();
		WorldRenderEvents.AFTER_ENTITIES.register(GroundLabelCollector::onWorldRender);

		HudRenderCallback.EVENT.register(LootLabelRenderer::render);

		ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
	}

	private void onClientTick(class_310 client) {
		if (client == null) return;

		// Maintain cursor state
		CursorModeManager.tick(client);

		// No player: no gameplay input, and clear ground labels
		if (client.field_1724 == null) {
			GroundLabelStore.clear();
			return;
		}

		LootologyConfig cfg = LootologyConfig.get();

		// The loop runs until method_1436 returns false, so each pending result is consumed even
		// when firstPersonCursorPickup is off. The flag only decides whether each one toggles the
		// cursor.
		while (LootologyKeys.toggleCursor.method_1436()) {
			if (cfg.firstPersonCursorPickup) {
				CursorModeManager.toggleFirstPersonCursor(client);
			}
		}

		// This uses the same draining loop, so results are consumed whether or not nearbyKeyPickup
		// is enabled.
		while (LootologyKeys.pickupNearby.method_1436()) {
			if (cfg.nearbyKeyPickup) {
				PickupController.pickupNearby(client);
			}
		}
	}
}
