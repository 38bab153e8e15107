/*
 * Checks the mod's config screen, opened through its mod container's config screen factory as a
 * mod list would open it, and the config file across game starts. The class starts the game once
 * through GameTest. Each later start runs in a child JVM through startAgain, which launches this
 * class's main with the same java agent and classpath; main loads the mod in the given folder and
 * prints the loaded config as JSON for the parent to parse. Screen tests drive widgets through
 * click, which finds the first child whose label starts with a prefix and presses the left button
 * at a fraction of its width.
 */
package com.garnovel.lootology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;

import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** J13, the config screen as the mod list opens it, and J14, the config file across starts. */
class ConfigTest extends GameTest {
    @BeforeAll
    static void startGame() {
        start();
    }

    /** A later start of the game in the folder given, in a JVM of its own; prints the config it loaded. */
    public static void main(String[] args) {
        ModLoader.start(Path.of(args[0]));
        // Standard output must carry nothing but this JSON, because startAgain parses all of it as
        // one object.
        System.out.println(new Gson().toJson(LootologyConfig.get()));
    }

    private static JsonObject startAgain(Path folder) throws Exception {
        // The child gets the same -javaagent argument as this JVM; orElseThrow fails the test if
        // this JVM has none.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
            .filter(arg -> arg.startsWith("-javaagent:")).findFirst().orElseThrow();
        // Standard error is inherited, so the child's errors show in the test log, while standard
        // output stays piped for parsing.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), agent,
            "-cp", System.getProperty("java.class.path"), ConfigTest.class.getName(), folder.toString())
            .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // All output is read to the end before waitFor, so a full pipe cannot stall the child; a
        // nonzero exit fails the test before any parsing.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor());
        return JsonParser.parseString(out).getAsJsonObject();
    }

    private static Screen openFromModList() {
        ModContainer container = ModList.get().getModContainerById(GarnovelLootologyMod.MOD_ID).orElseThrow();
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // The current screen is passed as the parent, which lets Done return to it.
        mc.setScreen(factory.createScreen(container, mc.screen));
        return mc.screen;
    }

    private static List<String> labels(Screen screen) {
        // The labels come in children order, so the Reset check compares both content and order.
        return screen.children().stream().map(w -> w.getMessage().getString()).toList();
    }

    private static void click(String labelStart, double fraction) {
        AbstractWidget widget = mc.screen.children().stream()
            .filter(w -> w.getMessage().getString().startsWith(labelStart)).findFirst().orElseThrow();
        // A fraction of 0.5 hits the centre, which toggles a button; 0.99 hits the far right of a
        // slider, which drives Gather Range to 32, the same bound that clamping gives in
        // outOfRangeValuesLoadClamped.
        moveMouse(widget.getX() + widget.getWidth() * fraction, widget.getY() + widget.getHeight() / 2.0);
        // Only a press is sent, with no release.
        mouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, InputConstants.PRESS);
    }

    @Test
    void theScreenEditsTheLiveConfigAndSavesItWhenDone() throws Exception {
        // An empty anonymous screen plays the mod list, so the test can check that Done returns to
        // this exact instance.
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        mc.setScreen(modList);
        Screen screen = openFromModList();
        List<String> defaults = labels(screen);
        assertEquals("Lootology Settings", screen.getTitle().getString());
        assertFalse(screen.isPauseScreen());
        assertEquals(16, defaults.size());
        assertTrue(defaults.containsAll(List.of("Disable Auto Pickup: On", "Gather Range: 16m", "Reset", "Done")));
        // A tooltip that still starts with the translation key prefix would mean an untranslated
        // key, so the first eight children must show translated text.
        assertTrue(screen.children().stream().limit(8).allMatch(w -> !w.getTooltip().getMessage().getString()
            .startsWith("garnovel_lootology.")));
        List<GuiGraphics.Drawn> frame = mc.renderFrame().drawn;
        List<GuiGraphics.Drawn> backgrounds = frame.stream()
            .filter(d -> d.kind().equals("fill") && d.width() == screen.width).toList();
        assertEquals(1, backgrounds.size());
        assertTrue(frame.indexOf(backgrounds.get(0)) < frame.stream().map(GuiGraphics.Drawn::text).toList()
            .indexOf("Lootology Settings"));

        click("Disable Auto Pickup", 0.5);
        click("Gather Range", 0.99);
        // The config object changes at once, before Done is pressed.
        assertFalse(config.disableAutoPickup);
        assertEquals(32.0, config.gatherRangeBlocks);
        assertTrue(labels(screen).containsAll(List.of("Disable Auto Pickup: Off", "Gather Range: 32m")));

        click("Done", 0.5);
        // Done both returns to the parent and writes the file, which the next lines read back.
        assertSame(modList, mc.screen);
        JsonObject file = JsonParser.parseString(
            Files.readString(gameDir.resolve("config/garnovel_lootology.json"))).getAsJsonObject();
        assertFalse(file.get("disableAutoPickup").getAsBoolean());
        assertEquals(32.0, file.get("gatherRangeBlocks").getAsDouble());

        openFromModList();
        click("Reset", 0.5);
        // Reset restores the labels and the live config, so disableAutoPickup is true again.
        assertEquals(defaults, labels(mc.screen));
        assertTrue(config.disableAutoPickup);
    }

    @Test
    void savedValuesAreReadBackInTheNextStart() throws Exception {
        config.pickupRadius = 9.0;
        // The value must be saved before the child starts, because the child reads only the file.
        config.save();
        assertEquals(9.0, startAgain(gameDir).get("pickupRadius").getAsDouble());
    }

    @Test
    void outOfRangeValuesLoadClamped(@TempDir Path folder) throws Exception {
        Files.createDirectories(folder.resolve("config"));
        // 100 loads as 32 and -40 loads as -32, the bounds of their ranges.
        Files.writeString(folder.resolve("config/garnovel_lootology.json"),
            "{\"gatherRangeBlocks\": 100, \"edgeCullMarginPx\": -40}");
        JsonObject loaded = startAgain(folder);
        assertEquals(32.0, loaded.get("gatherRangeBlocks").getAsDouble());
        assertEquals(-32, loaded.get("edgeCullMarginPx").getAsInt());
    }

    @Test
    void anEmptyOrBrokenFileKeepsTheDefaultsAndStaysAsItWas(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("config/garnovel_lootology.json");
        Files.createDirectories(file.getParent());
        // An empty file and a truncated one both leave the defaults (showLabels true,
        // maxRangeBlocks 18) and are left byte for byte as written.
        for (String content : List.of("", "{\"showLabels\": fal")) {
            Files.writeString(file, content);
            JsonObject loaded = startAgain(folder);
            assertTrue(loaded.get("showLabels").getAsBoolean());
            assertEquals(18.0, loaded.get("maxRangeBlocks").getAsDouble());
            assertEquals(content, Files.readString(file));
        }
    }
}
