// Stand-in for Minecraft's client in single player: window, options, mouse, screens and GUI layers, and a world
// served by an integrated server that the client level mirrors. tick() and renderFrame() drive the game.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

/**
 * Runs the integrated server inside each client tick and copies only item entities into the client
 * level, where the game ticks its server on a separate thread and syncs entities through packets.
 */
public class Minecraft {
    private static Minecraft instance;

    private final Window window = new Window(1280, 720, 2);
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final Map<ResourceLocation, LayeredDraw.Layer> guiLayers = new LinkedHashMap<>();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    private MinecraftServer server;
    private ServerPlayer serverPlayer;
    private ClientPacketListener connection;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /** Opens a single-player world with the player standing at (0, 64, 0), facing south. */
    public void joinWorld() {
        server = new MinecraftServer();
        serverPlayer = new ServerPlayer(server.overworld());
        serverPlayer.moveTo(0, 64, 0, 0, 0);
        server.overworld().addFreshEntity(serverPlayer);
        level = new ClientLevel();
        player = new LocalPlayer(level);
        player.setId(serverPlayer.getId());
        player.moveTo(0, 64, 0, 0, 0);
        level.addFreshEntity(player);
        connection = new ClientPacketListener(serverPlayer);
        setScreen(null);
    }

    /** Leaves the world: no server, level, player or connection any more. */
    public void disconnect() {
        server = null;
        serverPlayer = null;
        level = null;
        player = null;
        connection = null;
    }

    /**
     * A null screen with no level stays null here, while the game opens its title screen.
     */
    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            mouseHandler.releaseMouse();
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        } else if (level != null) {
            mouseHandler.grabMouse();
        }
    }

    /** A key press reaches the key mappings while no screen is open. */
    public void pressKey(int keyCode) {
        if (screen == null) {
            options.keyMappings.forEach(mapping -> mapping.click(InputConstants.Type.KEYSYM, keyCode));
        }
    }

    /** One game tick: the player's movement goes to the server, the server ticks, the client level follows it. */
    public void tick() {
        if (server != null) {
            serverPlayer.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            server.tick();
            level.getAllEntities().removeIf(e -> e instanceof ItemEntity && server.overworld().getEntity(e.getId()) == null);
            for (Entity entity : server.overworld().getAllEntities()) {
                if (entity instanceof ItemEntity item) {
                    ItemEntity copy = (ItemEntity) level.getEntity(item.getId());
                    if (copy == null) {
                        copy = new ItemEntity(level, item.getX(), item.getY(), item.getZ(), item.getItem().copy());
                        copy.setId(item.getId());
                        level.addFreshEntity(copy);
                    }
                    copy.setItem(item.getItem().copy());
                    copy.moveTo(item.getX(), item.getY(), item.getZ(), item.getYRot(), item.getXRot());
                }
            }
        }
        // Only the Post tick event is posted; the game also posts ClientTickEvent.Pre before the
        // tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame: the level's render stages from the player's eyes, then the GUI layers and the open screen. */
    public GuiGraphics renderFrame() {
        if (player != null) {
            Camera camera = new Camera(player.getEyePosition());
            // Field of view and the near and far planes are fixed here instead of coming from the
            // options and render distance.
            Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70),
                (float) window.getScreenWidth() / window.getScreenHeight(), 0.05f, 1024f);
            Matrix4f modelView = new Matrix4f().rotateX((float) Math.toRadians(player.getXRot()))
                .rotateY((float) Math.toRadians(player.getYRot() + 180));
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, camera, projection, modelView));
            }
        }
        GuiGraphics graphics = new GuiGraphics();
        guiLayers.values().forEach(layer -> layer.render(graphics, 1.0f));
        if (screen != null) {
            screen.render(graphics, (int) mouseHandler.guiX(), (int) mouseHandler.guiY(), 1.0f);
        }
        return graphics;
    }
}
