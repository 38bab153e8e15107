/*
 * Client-only wiring on the mod event bus: key mappings are registered through LootologyKeys, a
 * loot-label HUD layer is drawn above every other GUI layer, and client setup attaches a config
 * screen factory to the active mod container.
 */
package com.garnovel.lootology.client;

import com.garnovel.lootology.GarnovelLootologyMod;
import com.garnovel.lootology.client.hud.LootLabelRenderer;
import com.garnovel.lootology.client.input.LootologyKeys;
import com.garnovel.lootology.client.screen.LootologyConfigScreen;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@EventBusSubscriber(modid = GarnovelLootologyMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {}

    @SubscribeEvent
    public static void onRegisterKeys(RegisterKeyMappingsEvent event) {
        LootologyKeys.register(event);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // The layer id is namespaced by the mod id, and the lambda ignores the partial-tick delta
        // because LootLabelRenderer.render takes only the graphics context.
        event.registerAboveAll(
                ResourceLocation.fromNamespaceAndPath(GarnovelLootologyMod.MOD_ID, "loot_labels"),
                (gfx, delta) -> LootLabelRenderer.render(gfx)
        );
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Each time the config screen is opened, the factory builds a new LootologyConfigScreen
        // and hands it the screen it was opened from.
        ModLoadingContext.get().getActiveContainer()
                .registerExtensionPoint(IConfigScreenFactory.class, (container, parent) -> new LootologyConfigScreen(parent));
    }
}
