package com.garnovel.lootology;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Single config for the mod, persisted as garnovel_lootology.json in the
 * config directory via Gson.
 */
public final class LootologyConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("garnovel_lootology.json");

    /**
     * This is volatile so the unsynchronized read in get() sees a fully loaded instance.
     */
    private static volatile LootologyConfig instance;

    // region Bundle
    public boolean disableAutoPickup = true;
    // endregion

    // region Ground labels
    public boolean showLabels = true;
    public float labelOpacity = 0.85f; // 0.1..1.0
    /** Uniform scale applied to the label box, 0.5–2.0. */
    public float labelScale = 1.0f;
    /** Show the stack count on the label. */
    public boolean showStackCount = true;
    /** Maximum distance, in blocks from the player, at which ground labels are considered for display. */
    public double maxRangeBlocks = 18.0;
    /** Hide a projected label anchor this many scaled-GUI pixels inside the viewport edge.
     *  Negative values relax culling so labels can appear closer to the screen border. */
    public int edgeCullMarginPx = 6;
    /** Nudge overlapping labels apart. */
    public boolean stackLabels = true;
    /** Rarity-colored frames and names for a fallen item's labels. */
    public boolean useRarityColors = true;
    // endregion

    // region Pickup binds
    /** Enable the bind that toggles the first-person pickup cursor. */
    public boolean firstPersonCursorPickup = true;
    /** Enable the Collect Nearby bind. */
    public boolean nearbyKeyPickup = true;
    /** Maximum distance, in blocks from the player, for the Collect Nearby bind. */
    public double pickupRadius = 6.0;
    // endregion

    // region Automation
    /** Combine a server-side item drop with identical stackable drops nearby. */
    public boolean gatherIdenticalItems = true;
    /** Maximum server-side distance, in blocks, for auto-gathering dropped stacks. */
    public double gatherRangeBlocks = 16.0;
    // endregion

    private LootologyConfig() {}

    /**
     * The config loads lazily on first call; the lock ensures only one thread reads or creates the
     * file.
     */
    public static LootologyConfig get() {
        LootologyConfig local = instance;
        if (local == null) {
            synchronized (LootologyConfig.class) {
                if (instance == null) instance = load();
                local = instance;
            }
        }
        return local;
    }

    /**
     * A missing file is written out with defaults. A read or parse failure keeps the defaults and
     * does not overwrite the file. The result is always sanitized.
     */
    private static LootologyConfig load() {
        LootologyConfig cfg = new LootologyConfig();
        try {
            if (Files.exists(CONFIG_PATH)) {
                try (Reader r = Files.newBufferedReader(CONFIG_PATH)) {
                    LootologyConfig loaded = GSON.fromJson(r, LootologyConfig.class);
                    // Gson returns null for an empty file. The exception path skips copyFrom, so
                    // cfg keeps its defaults untouched.
                    if (loaded != null) cfg.copyFrom(loaded);
                }
            } else {
                cfg.saveTo(CONFIG_PATH);
            }
        } catch (IOException | RuntimeException e) {
            // Unreadable config falls through to defaults.
        }
        cfg.sanitize();
        return cfg;
    }

    /**
     * Every persisted field must be listed here. A field left out silently reverts to its default
     * on load and on resetDefaults.
     */
    private void copyFrom(LootologyConfig o) {
        disableAutoPickup = o.disableAutoPickup;
        showLabels = o.showLabels;
        labelOpacity = o.labelOpacity;
        labelScale = o.labelScale;
        showStackCount = o.showStackCount;
        maxRangeBlocks = o.maxRangeBlocks;
        edgeCullMarginPx = o.edgeCullMarginPx;
        stackLabels = o.stackLabels;
        useRarityColors = o.useRarityColors;
        firstPersonCursorPickup = o.firstPersonCursorPickup;
        nearbyKeyPickup = o.nearbyKeyPickup;
        pickupRadius = o.pickupRadius;
        gatherIdenticalItems = o.gatherIdenticalItems;
        gatherRangeBlocks = o.gatherRangeBlocks;
    }

    /**
     * Sanitizing first means the written file only ever holds in-range values.
     */
    public void save() {
        sanitize();
        saveTo(CONFIG_PATH);
    }

    private void saveTo(Path path) {
        try {
            // Creating the directory lets the first launch write the file even if the config
            // directory does not exist yet.
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                GSON.toJson(this, w);
            }
        } catch (IOException e) {
            // Best effort; write failures are ignored.
        }
    }

    /**
     * Out-of-range values are clamped, not rejected. For example, gatherRangeBlocks 100 becomes
     * 32, and 0 becomes 5.
     */
    public void sanitize() {
        labelOpacity = clampF(labelOpacity, 0.1f, 1.0f);
        labelScale = clampF(labelScale, 0.5f, 2.0f);
        maxRangeBlocks = clampD(maxRangeBlocks, 2.0, 48.0);
        // The clamp runs in double, then the cast truncates; -40 becomes -32.
        edgeCullMarginPx = (int) clampD(edgeCullMarginPx, -32.0, 64.0);
        pickupRadius = clampD(pickupRadius, 1.0, 16.0);
        gatherRangeBlocks = clampD(gatherRangeBlocks, 5.0, 32.0);
    }

    /**
     * This only changes memory; call save() to persist the reset.
     */
    public void resetDefaults() {
        copyFrom(new LootologyConfig());
        sanitize();
    }

    private static float clampF(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static double clampD(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

}
