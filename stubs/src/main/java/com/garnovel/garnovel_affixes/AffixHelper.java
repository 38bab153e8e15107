// Stand-in for the optional mod garnovel_affixes: the rarity that it gives an item, as its caller sets it.
package com.garnovel.garnovel_affixes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AffixHelper {
    public enum AffixRarity {
        COMMON,
        RARE,
        EPIC,
        LEGENDARY
    }

    public static final Map<Item, AffixRarity> RARITIES = new HashMap<>();

    private AffixHelper() {
    }

    public static AffixRarity getRarity(ItemStack stack) {
        return RARITIES.get(stack.getItem());
    }
}
