/*
 * Client event handlers. After entities render each frame, label collection runs using that
 * stage's camera and matrices. Each client tick advances the cursor mode and clears label and
 * hover state when there is no player. It then drains presses of the two binds, acting on them
 * only when their config switch is on.
 */
package com.garnovel.lootology.client;

import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.GarnovelLootologyMod;
import com.garnovel.lootology.client.hud.GroundLabelCollector;
import com.garnovel.lootology.client.hud.GroundLabelStore;
import com.garnovel.lootology.client.input.CursorModeManager;
import com.garnovel.lootology.client.input.LootologyKeys;
import com.garnovel.lootology.client.input.PickupController;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/** Client-side render and tick handlers. */
@EventBusSubscriber(modid = GarnovelLootologyMod.MOD_ID, value = Dist.CLIENT)
public final class ClientGameEvents {

    private ClientGameEvents() {}

    /**
     * Build ground loot labels from world positions once entities have rendered.
     */
    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Only the AFTER_ENTITIES stage is handled, so labels are built once per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }
        GroundLabelCollector.onWorldRender(event);
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        if (client == null) {
            return;
        }
        CursorModeManager.tick(client);
        if (client.player == null) {
            // No player: drop stale labels and the hover pick.
            GroundLabelStore.clear();
            return;
        }

        LootologyConfig config = LootologyConfig.get();
        // Clicks are consumed even when the feature is off, so presses don't pile up and fire all
        // at once after it is enabled.
        while (LootologyKeys.toggleCursor.consumeClick()) {
            if (config.firstPersonCursorPickup) {
                CursorModeManager.toggleFirstPersonCursor(client);
            }
        }
        while (LootologyKeys.pickupNearby.consumeClick()) {
            if (config.nearbyKeyPickup) {
                PickupController.pickupNearby(client);
            }
        }
    }
}
