// Stand-in for Minecraft's item type: its name, stack size and rarity.
package net.minecraft.world.item;

public class Item {
    private final String name;
    private final int maxStackSize;
    private final Rarity rarity;

    public Item(String name, int maxStackSize, Rarity rarity) {
        this.name = name;
        this.maxStackSize = maxStackSize;
        this.rarity = rarity;
    }

    public String getName() {
        return name;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }

    public Rarity getRarity() {
        return rarity;
    }
}
