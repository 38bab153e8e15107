/*
 * Merges a dropped item with identical stackable drops around it on the server. gatherAround
 * collects the source plus every live entity within gatherRangeBlocks whose stack matches in item
 * and components. mergeGroup then packs the combined count into as few of those entities as the
 * max stack size allows, moves them onto the largest stack's position and discards the rest.
 */
package com.garnovel.lootology;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side gathering of identical stackable dropped items.
 */
public final class GroundItemGatherer {

    private GroundItemGatherer() {
    }

    public static void gatherAround(ServerLevel level, ItemEntity source) {
        LootologyConfig config = LootologyConfig.get();
        if (!config.gatherIdenticalItems || source.isRemoved()) {
            return;
        }

        ItemStack sourceStack = source.getItem();
        // Empty stacks and items with a max stack size of 1 are left alone, since there is nothing
        // to combine.
        if (sourceStack.isEmpty() || sourceStack.getMaxStackSize() <= 1) {
            return;
        }

        final double range = config.gatherRangeBlocks;
        final double rangeSq = range * range;
        final List<ItemEntity> group = new ArrayList<>();
        group.add(source);
        // The inflated bounding box is a cube, so the squared-distance test trims the candidates
        // to a sphere of the configured radius.
        group.addAll(level.getEntitiesOfClass(
            ItemEntity.class,
            source.getBoundingBox().inflate(range),
            item -> item != source
                && !item.isRemoved()
                && !item.getItem().isEmpty()
                && item.distanceToSqr(source) <= rangeSq
                && ItemStack.isSameItemSameComponents(sourceStack, item.getItem())
        ));
        if (group.size() > 1) {
            mergeGroup(group);
        }
    }

    private static void mergeGroup(List<ItemEntity> group) {
        // Largest stack first, so it becomes the anchor whose position and stack data every
        // refilled entity takes.
        group.sort(Comparator.comparingInt((ItemEntity item) -> item.getItem().getCount()).reversed());

        ItemEntity anchor = group.get(0);
        int total = 0;
        for (ItemEntity item : group) {
            total += item.getItem().getCount();
        }

        ItemStack template = anchor.getItem().copy();
        int maxPerStack = Math.max(1, template.getMaxStackSize());
        int remaining = total;
        int slot = 0;
        double x = anchor.getX();
        double y = anchor.getY();
        double z = anchor.getZ();

        // Refills entities in order with full stacks. Example with a max of 64 and counts 50, 30
        // and 20, so a total of 100: the first gets 64, the second 36 and the third is left for
        // discard.
        while (remaining > 0 && slot < group.size()) {
            ItemEntity item = group.get(slot);
            int amount = Math.min(remaining, maxPerStack);
            ItemStack stack = template.copy();
            stack.setCount(amount);
            item.setItem(stack);
            item.setDeltaMovement(0.0D, 0.0D, 0.0D);
            item.moveTo(x, y, z, item.getYRot(), item.getXRot());
            remaining -= amount;
            slot++;
        }

        assert remaining == 0 : "matching item count exceeded reusable entity capacity";
        // Entities not needed to hold the total are removed from the level.
        for (; slot < group.size(); slot++) {
            group.get(slot).discard();
        }
    }
}
