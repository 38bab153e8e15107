// Stand-in for the game's launcher: starts the stand-in game with the mods on the class path in a game folder
// (the first argument), plays a few steps as a player would and prints what the mods did.
package net.minecraft.client.main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Stream;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws IOException {
        // Takes the game folder as a bare first argument, defaulting to run, where the game's
        // launcher parses named options.
        ModLoader.start(Path.of(args.length > 0 ? args[0] : "run"));
        Minecraft mc = Minecraft.getInstance();
        System.out.println("Mods: " + ModList.get().getMods().stream().map(ModContainer::getModId).toList());
        System.out.println("Mixins: ItemEntity implements " + Arrays.toString(ItemEntity.class.getInterfaces()));
        System.out.println("Payloads: " + PayloadRegistrar.SERVERBOUND.keySet());
        for (KeyMapping key : mc.options.keyMappings) {
            System.out.println("Key: " + Component.translatable(key.getName()).getString()
                + " in " + Component.translatable(key.getCategory()).getString());
        }
        System.out.println("GUI layers: " + mc.guiLayers.keySet());
        try (Stream<Path> files = Files.list(FMLPaths.CONFIGDIR.get())) {
            System.out.println("Config files: " + files.toList());
        }

        mc.joinWorld();
        ServerLevel level = mc.getSingleplayerServer().overworld();
        Item iron = new Item("Iron Ingot", 64, Rarity.COMMON);
        drop(level, 2, 5, new ItemStack(iron, 40));
        drop(level, 3, 6, new ItemStack(iron, 30));
        drop(level, 2.5, 7, new ItemStack(iron, 10));
        drop(level, 0.2, 0.2, new ItemStack(new Item("Star Gem", 16, Rarity.RARE), 3));
        drop(level, -1, 4, new ItemStack(new Item("Sword", 1, Rarity.EPIC), 1));
        drop(level, 0, 12, new ItemStack(new Item("Feather", 64, Rarity.COMMON), 5));
        for (int i = 0; i < 3; i++) {
            mc.tick();
        }
        printGround("After the drops and 3 ticks (gathered; the gem at the player's feet stays under the gate)", level);
        printInventory(mc);

        mc.pressKey(GLFW.GLFW_KEY_LEFT_ALT);
        mc.tick();
        System.out.println("Left Alt: mouse grabbed = " + mc.mouseHandler.isMouseGrabbed());
        GuiGraphics frame = mc.renderFrame();
        System.out.println("Labels drawn:");
        frame.drawn.forEach(d -> System.out.printf("  %-7s #%08X at (%.1f, %.1f) size %.1f x %.1f %s%n",
            d.kind(), d.color(), d.x(), d.y(), d.width(), d.height(), d.text() == null ? "" : "'" + d.text() + "'"));
        GuiGraphics.Drawn target = frame.drawn.stream().filter(d -> "Iron Ingot".equals(d.text())).findFirst().orElseThrow();
        double scale = (double) mc.getWindow().getScreenWidth() / mc.getWindow().getGuiScaledWidth();
        // The label's GUI position, moved 2 units inside its corner, is multiplied by the
        // window-to-GUI ratio because onMove takes window pixels.
        mc.mouseHandler.onMove(mc.getWindow().getWindow(), (target.x() + 2) * scale, (target.y() + 2) * scale);
        mc.renderFrame();
        mc.mouseHandler.onPress(mc.getWindow().getWindow(), GLFW.GLFW_MOUSE_BUTTON_LEFT, InputConstants.PRESS, 0);
        mc.tick();
        System.out.println("Clicked the Iron Ingot label; input that reached the game: " + mc.mouseHandler.gameInput);
        printInventory(mc);

        mc.pressKey(GLFW.GLFW_KEY_G);
        mc.tick();
        printGround("After G", level);
        printInventory(mc);

        // Uses the first mod listed; with no mods next() throws, and a mod without a config screen
        // factory makes orElseThrow throw.
        ModContainer container = ModList.get().getMods().iterator().next();
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        mc.setScreen(factory.createScreen(container, mc.screen));
        System.out.println("Config screen '" + mc.screen.getTitle().getString() + "':");
        for (AbstractWidget widget : mc.screen.children()) {
            System.out.println("  [" + widget.getMessage().getString() + "]");
        }
        mc.screen.onClose();
    }

    private static void drop(ServerLevel level, double x, double z, ItemStack stack) {
        level.addFreshEntity(new ItemEntity(level, x, 64, z, stack));
    }

    private static void printGround(String title, ServerLevel level) {
        System.out.println(title + ":");
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item && !item.isRemoved()) {
                System.out.printf("  %s at (%.1f, %.1f, %.1f)%n", describe(item.getItem()), item.getX(), item.getY(), item.getZ());
            }
        }
    }

    private static void printInventory(Minecraft mc) {
        System.out.println("Inventory: "
            + mc.getServerPlayer().getInventory().items.stream().filter(s -> !s.isEmpty()).map(Main::describe).toList());
    }

    private static String describe(ItemStack stack) {
        return stack.getHoverName().getString() + " x" + stack.getCount();
    }
}
