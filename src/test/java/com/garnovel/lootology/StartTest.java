/*
 * Checks what a plain start leaves behind. The default config file is written with 14 keys and
 * default values, the pickup payload is registered as serverbound, both keys are added to the
 * options, and the gui layers hold exactly loot_labels. The mod container also supplies a factory
 * that builds a LootologyConfigScreen even with a null parent, and ItemEntity implements
 * ForcePickupHolder.
 */
package com.garnovel.lootology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.lootology.client.input.LootologyKeys;
import com.garnovel.lootology.client.screen.LootologyConfigScreen;
import com.garnovel.lootology.duck.ForcePickupHolder;
import com.garnovel.lootology.network.PickupRequestPayload;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J0: the host starts the mod. */
class StartTest extends GameTest {
    @BeforeAll
    static void startGame() {
        start();
    }

    @Test
    void startWritesTheDefaultConfigAndRegistersEverything() throws IOException {
        JsonObject file = JsonParser.parseString(
            Files.readString(gameDir.resolve("config/garnovel_lootology.json"))).getAsJsonObject();
        // The file was written at start, before any test changed the config.
        assertEquals(14, file.size());
        assertTrue(file.get("disableAutoPickup").getAsBoolean());
        assertEquals(16.0, file.get("gatherRangeBlocks").getAsDouble());

        assertTrue(PayloadRegistrar.SERVERBOUND.containsKey(PickupRequestPayload.TYPE.id()));
        assertTrue(mc.options.keyMappings.containsAll(List.of(LootologyKeys.toggleCursor, LootologyKeys.pickupNearby)));
        // Set equality means no other layer is registered.
        assertEquals(Set.of(ResourceLocation.fromNamespaceAndPath(GarnovelLootologyMod.MOD_ID, "loot_labels")),
            mc.guiLayers.keySet());
        ModContainer container = ModList.get().getModContainerById(GarnovelLootologyMod.MOD_ID).orElseThrow();
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        assertInstanceOf(LootologyConfigScreen.class, factory.createScreen(container, null));
        assertTrue(ForcePickupHolder.class.isAssignableFrom(ItemEntity.class));
    }
}
