// Stand-in for Minecraft's dropped item: a stack, a pickup delay, and pickup by a touching player.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item;
    private int pickupDelay;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25f, 0.25f, 0.2125f);
        this.item = item;
        moveTo(x, y, z, 0, 0);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    /** On the server, once the delay is over, moves the stack into the player's inventory. */
    public void playerTouch(Player player) {
        if (level().isClientSide() || pickupDelay > 0) {
            return;
        }
        if (player.getInventory().add(item) && item.isEmpty()) {
            discard();
        }
    }
}
