/*
 * Picks a 24-bit ring color for an item stack's world label by trying three sources in turn: the
 * Affixology rarity fetched by reflection, then the color on the hover name's style, then the
 * vanilla rarity tier. The reflective lookup runs once, and its result is cached in static fields.
 * If that lookup fails, or a later invoke fails, the code quietly moves on to the next source.
 */
package com.garnovel.lootology.client.integration;

import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;

/**
 * Colors the world-label ring by the item's Garnovel Affixology rarity (via
 * reflection so the soft dependency stays compile-time optional). Falls back to
 * the item's own hover-name color, then to a vanilla rarity tier.
 */
public final class AffixologyRarity {
    private static final int WHITE = 0xFFFFFF;

    private static boolean initialized;
    private static boolean available;
    private static Method getRarityMethod;

    private AffixologyRarity() {
    }

    /** Ring color for the item's world label, as a 24-bit RGB value. */
    public static int frameColor(ItemStack stack) {
        // Null or empty stacks get white at once, without asking any source.
        if (stack == null || stack.isEmpty()) {
            return WHITE;
        }
        // Null means Affixology gave no usable answer. Any non-null result wins over the name
        // color, even the white used for unknown rarity names.
        Integer affix = affixologyColor(stack);
        if (affix != null) {
            return affix;
        }
        TextColor named = stack.getHoverName().getStyle().getColor();
        if (named != null) {
            // The mask keeps only the low 24 RGB bits, so for example 0xFF55FF55 becomes 0x55FF55.
            return named.getValue() & 0xFFFFFF;
        }
        return vanillaRarityColor(stack);
    }

    private static Integer affixologyColor(ItemStack stack) {
        if (!ensureReflection()) {
            return null;
        }
        try {
            // The method is invoked with a null receiver, so getRarity has to be static. If the
            // call throws, the exception is caught below and the method returns null.
            Object rarity = getRarityMethod.invoke(null, stack);
            // A null result, or any value that is not an enum, falls through to the name color.
            if (!(rarity instanceof Enum<?> e)) {
                return null;
            }
            return colorForRarityName(e.name());
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** Affixology rarity enum names -> their int colors. */
    private static int colorForRarityName(String name) {
        // The name is upper-cased with Locale.ROOT, so a lower-case constant still matches. An
        // unrecognised name maps to white and does not fall back.
        return switch (name.toUpperCase(Locale.ROOT)) {
            case "COMMON" -> 0xFFFFFF;
            case "UNCOMMON" -> 0x55FF55;
            case "RARE" -> 0x5555FF;
            case "EPIC" -> 0xFF55FF;
            case "LEGENDARY" -> 0xFFAA00;
            case "MYTHIC" -> 0xFF5555;
            case "BEYOND" -> 0xFFFF55;
            case "UNRIVALED" -> 0xF2F2F2;
            case "STRANGE" -> 0x91D7FF;
            case "UNIQUE" -> 0xC0C0C0;
            default -> WHITE;
        };
    }

    private static int vanillaRarityColor(ItemStack stack) {
        return switch (stack.getRarity()) {
            case COMMON -> 0xFFFFFF;
            case UNCOMMON -> 0xFFFF55;
            case RARE -> 0x55FFFF;
            case EPIC -> 0xFF55FF;
        };
    }

    private static boolean ensureReflection() {
        if (initialized) {
            return available;
        }
        // The flag is set before the lookup, so the lookup is tried only once, even when it fails.
        // The mod check keeps Class.forName from running when the mod is not loaded.
        initialized = true;
        if (!ModList.get().isLoaded("garnovel_affixes")) {
            available = false;
            return false;
        }
        try {
            Class<?> affixHelper = Class.forName("com.garnovel.garnovel_affixes.AffixHelper");
            getRarityMethod = affixHelper.getMethod("getRarity", ItemStack.class);
            available = true;
        } catch (ReflectiveOperationException ignored) {
            available = false;
        }
        return available;
    }
}
