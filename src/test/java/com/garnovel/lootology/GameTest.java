/*
 * Base class for the game tests. start loads the mod in a temporary game folder, keeps the client,
 * the config singleton and the overworld in static fields, and joins the world; each class calls
 * it once from @BeforeAll. resetGame runs before each test and puts the shared game back into a
 * known state. The helpers then drop items at player height, feed key and mouse input through the
 * client and its mouse handler, and find the label drawn for an item.
 */
package com.garnovel.lootology;

import com.garnovel.lootology.client.hud.GroundLabel;
import com.garnovel.lootology.client.hud.GroundLabelStore;
import com.garnovel.lootology.client.input.CursorModeManager;

import java.nio.file.Path;
import java.util.Collections;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in game with the mod once per test class, as the host does; each class runs in a JVM of its
 * own. The player stands at (0, 64, 0) facing +z, where +x lies on the left half of the screen.
 */
abstract class GameTest {
    @TempDir
    static Path gameDir;
    static Minecraft mc;
    static ServerLevel level;
    static LootologyConfig config;

    static void start(String... otherModIds) {
        ModLoader.start(gameDir, otherModIds);
        mc = Minecraft.getInstance();
        config = LootologyConfig.get();
        joinWorld();
    }

    /**
     * This is kept apart from start so that a test that disconnects can rejoin and refresh level.
     */
    static void joinWorld() {
        mc.joinWorld();
        level = mc.getSingleplayerServer().overworld();
    }

    @BeforeEach
    void resetGame() {
        // The config is reset first, so the clean-up below and the final tick run with default
        // options.
        config.resetDefaults();
        level.getAllEntities().stream().filter(e -> e instanceof ItemEntity).forEach(Entity::discard);
        Collections.fill(mc.getServerPlayer().getInventory().items, ItemStack.EMPTY);
        mc.getServerPlayer().setSpectator(false);
        mc.setScreen(null);
        mc.options.setCameraType(CameraType.FIRST_PERSON);
        CursorModeManager.setFirstPersonCursor(mc, false);
        // gameInput records which mouse input reached the game, and tests compare it with lists
        // such as release, screen and attack.
        mc.mouseHandler.gameInput.clear();
        // One tick runs under the reset state before the test begins.
        mc.tick();
    }

    static ItemStack stack(String name, int count) {
        // Each call makes a new Item, so stacks from separate calls are different items; tests
        // that need identical drops share one Item.
        return new ItemStack(new Item(name, 64, Rarity.COMMON), count);
    }

    static ItemEntity drop(double x, double z, ItemStack stack) {
        // Items sit at y 64, the player's height.
        ItemEntity item = new ItemEntity(level, x, 64, z, stack);
        level.addFreshEntity(item);
        return item;
    }

    static int held(ItemStack stack) {
        return mc.getServerPlayer().getInventory().countItem(stack.getItem());
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            mc.tick();
        }
    }

    static void pressKey(int keyCode) {
        mc.pressKey(keyCode);
        // The tick after the press lets the key mapping's counted click be handled.
        mc.tick();
    }

    /** Moves the mouse to a point in GUI pixels; the window has two pixels to each. */
    static void moveMouse(double guiX, double guiY) {
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), guiX * 2, guiY * 2);
    }

    static void mouseButton(int button, int action) {
        mc.mouseHandler.onPress(mc.getWindow().getWindow(), button, action, 0);
    }

    static GroundLabel labelOf(ItemEntity item) {
        // Gives null when no label exists for the entity, for example when it is behind the player
        // or out of range.
        return GroundLabelStore.labels().stream().filter(l -> l.entityId == item.getId()).findFirst().orElse(null);
    }

    static void moveMouseOnto(GroundLabel label) {
        // Aims at the centre of the label's box as last laid out, so a frame must be rendered
        // before this call.
        moveMouse(label.boxX + label.boxW / 2, label.boxY + label.boxH / 2);
    }
}
