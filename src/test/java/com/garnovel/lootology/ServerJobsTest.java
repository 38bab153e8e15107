/*
 * Tests the server-side jobs: the gate that stops auto pickup, the gathering of identical drops,
 * and the single and nearby pickup requests sent as the client sends them. Gathering and the gate
 * run on ticks. Each request's effect is asserted right after sendToServer, with no tick in
 * between.
 */
package com.garnovel.lootology;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnovel.lootology.network.PickupRequestPayload;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J1 to J4: the auto-pickup gate, gathering, and the two pickup requests as the client sends them. */
class ServerJobsTest extends GameTest {
    @BeforeAll
    static void startGame() {
        start();
    }

    @Test
    void autoPickupGateKeepsItemsOnTheGroundUntilItIsOff() {
        ItemStack stone = stack("Stone", 5);
        drop(0.3, 0.3, stone);
        // The stone lies at the player's feet, yet three ticks leave it on the ground while
        // disableAutoPickup keeps its default of true; one tick with the option off picks it up.
        tick(3);
        assertEquals(0, held(stone));

        config.disableAutoPickup = false;
        tick(1);
        assertEquals(5, held(stone));
    }

    @Test
    void identicalDropsGatherIntoFullStacksAtTheLargestPile() {
        // One shared Item makes the drops identical. Trace: 30 + 40 + 10 = 80 iron within the
        // default 16-block gather range; b, the largest pile at 40, fills to 64, a keeps the other
        // 16 and moves to b's x of 12, and c is emptied and removed. The named stack differs by
        // its name, the pile at z 30 lies 20 blocks from a, and swords stack only to 1, so none of
        // these merge.
        Item iron = new Item("Iron", 64, Rarity.COMMON);
        ItemEntity a = drop(10, 10, new ItemStack(iron, 30));
        ItemEntity b = drop(12, 10, new ItemStack(iron, 40));
        ItemEntity c = drop(10, 13, new ItemStack(iron, 10));
        ItemEntity named = drop(11, 11, new ItemStack(iron, 5).setHoverName(Component.literal("Lucky")));
        ItemEntity far = drop(10, 30, new ItemStack(iron, 7));
        Item sword = new Item("Sword", 1, Rarity.COMMON);
        ItemEntity sword1 = drop(10.5, 10.5, new ItemStack(sword, 1));
        ItemEntity sword2 = drop(10.5, 11, new ItemStack(sword, 1));
        tick(1);

        assertEquals(64, b.getItem().getCount());
        assertEquals(16, a.getItem().getCount());
        assertTrue(c.isRemoved());
        assertEquals(List.of(12.0, 12.0), List.of(a.getX(), b.getX()));
        assertEquals(List.of(5, 7, 1, 1), List.of(named.getItem().getCount(), far.getItem().getCount(),
            sword1.getItem().getCount(), sword2.getItem().getCount()));
        assertFalse(named.isRemoved() || far.isRemoved() || sword1.isRemoved() || sword2.isRemoved());
    }

    @Test
    void nothingGathersWhenGatheringIsOff() {
        config.gatherIdenticalItems = false;
        Item iron = new Item("Iron", 64, Rarity.COMMON);
        ItemEntity a = drop(10, 10, new ItemStack(iron, 30));
        ItemEntity b = drop(12, 10, new ItemStack(iron, 40));
        tick(1);
        assertEquals(List.of(30, 40), List.of(a.getItem().getCount(), b.getItem().getCount()));
    }

    @Test
    void singlePickupRequestTakesThatItemDespiteTheGate() {
        ItemStack gem = stack("Gem", 2);
        // This item is taken although the auto-pickup gate is on by default.
        ItemEntity near = drop(3, 0, gem);
        ItemEntity far = drop(13, 0, stack("Far", 1));
        ItemEntity delayed = drop(2, 2, stack("Late", 1));
        delayed.setPickUpDelay(40);

        PacketDistributor.sendToServer(PickupRequestPayload.single(near.getId()));
        assertEquals(2, held(gem));
        assertTrue(near.isRemoved());

        PacketDistributor.sendToServer(PickupRequestPayload.single(far.getId()));
        PacketDistributor.sendToServer(PickupRequestPayload.single(delayed.getId()));
        // The item 13 blocks away, the one with a pickup delay, and the unknown id 12345 are all
        // ignored.
        PacketDistributor.sendToServer(PickupRequestPayload.single(12345));
        assertFalse(far.isRemoved() || delayed.isRemoved());

        ItemEntity watched = drop(1, 1, stack("Watched", 1));
        // A spectator cannot take items by request.
        mc.getServerPlayer().setSpectator(true);
        PacketDistributor.sendToServer(PickupRequestPayload.single(watched.getId()));
        assertFalse(watched.isRemoved());
    }

    @Test
    void nearbyRequestTakesEveryReadyItemWithinThePickupRadius() {
        ItemStack apples = stack("Apple", 3);
        ItemStack pears = stack("Pear", 4);
        // The apples at 4 blocks and the pears at √18 ≈ 4.24 are inside the radius; the plum at 8
        // is outside, and the delayed item is skipped.
        drop(4, 0, apples);
        drop(-3, 3, pears);
        ItemEntity outside = drop(0, 8, stack("Plum", 1));
        ItemEntity delayed = drop(1, 1, stack("Late", 1));
        delayed.setPickUpDelay(40);

        PacketDistributor.sendToServer(PickupRequestPayload.nearby());
        assertEquals(List.of(3, 4), List.of(held(apples), held(pears)));
        assertFalse(outside.isRemoved() || delayed.isRemoved());
    }
}
