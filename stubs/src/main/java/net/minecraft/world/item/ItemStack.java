// Stand-in for Minecraft's item stack: an item, a count and one component, the custom name.
package net.minecraft.world.item;

import java.util.Objects;

import net.minecraft.network.chat.Component;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;
    private Component customName;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public int getMaxStackSize() {
        return item == null ? 64 : item.getMaxStackSize();
    }

    public Rarity getRarity() {
        return item == null ? Rarity.COMMON : item.getRarity();
    }

    public ItemStack setHoverName(Component name) {
        customName = name;
        return this;
    }

    public Component getHoverName() {
        // Minecraft falls back to the item's translatable name, not a literal one.
        return customName != null ? customName : Component.literal(item == null ? "Air" : item.getName());
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.customName = customName;
        return copy;
    }

    /**
     * Only the custom name counts as a component here.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.item == b.item && Objects.equals(a.customName, b.customName);
    }
}
