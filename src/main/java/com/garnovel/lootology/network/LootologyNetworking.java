/*
 * Registers the server-bound pickup request and handles it on the server: a single request looks
 * up one item by network id within a fixed box around the player, while a nearby request collects
 * every item within the configured radius. Each chosen item has its pickup delay zeroed and the
 * force flag set around a direct playerTouch call, which lets it past the auto-pickup gate in the
 * item entity mixin; the finally block clears the flag even if the touch throws.
 */
package com.garnovel.lootology.network;

import com.garnovel.lootology.GarnovelLootologyMod;
import com.garnovel.lootology.LootologyConfig;
import com.garnovel.lootology.duck.ForcePickupHolder;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

@EventBusSubscriber(modid = GarnovelLootologyMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD)
public final class LootologyNetworking {

    /** Sanity-cap для серверной верификации single-pickup. */
    private static final double MAX_SINGLE_PICKUP_DISTANCE = 12.0D;

    private LootologyNetworking() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        var registrar = event.registrar("1");
        registrar.playToServer(
            PickupRequestPayload.TYPE,
            PickupRequestPayload.STREAM_CODEC,
            LootologyNetworking::receive
        );
    }

    private static void receive(PickupRequestPayload payload, IPayloadContext ctx) {
        // Requests whose context player is not a server player are dropped.
        if (!(ctx.player() instanceof ServerPlayer player)) return;
        handle(player, payload);
    }

    private static void handle(ServerPlayer player, PickupRequestPayload payload) {
        // Removed or spectating players pick up nothing.
        if (player.isRemoved() || player.isSpectator()) return;
        ServerLevel level = player.serverLevel();

        if (payload.all()) {
            double radius = LootologyConfig.get().pickupRadius;
            // The inflated box is a cube; the squared-distance test in the filter trims it to a
            // sphere, e.g. radius 3 keeps items at squared distance up to 9.
            AABB box = player.getBoundingBox().inflate(radius);
            List<ItemEntity> nearby = level.getEntitiesOfClass(
                ItemEntity.class, box,
                e -> !e.isRemoved()
                    && !e.hasPickUpDelay()
                    && player.distanceToSqr(e) <= radius * radius
            );
            for (ItemEntity ie : nearby) {
                forcePickup(player, ie);
            }
            return;
        }

        ItemEntity target = findById(level, player, payload.entityId());
        if (target != null) {
            forcePickup(player, target);
        }
    }

    /**
     * Находит ItemEntity с заданным network id в пределах {@link #MAX_SINGLE_PICKUP_DISTANCE} от игрока.
     */
    private static ItemEntity findById(ServerLevel level, ServerPlayer player, int entityId) {
        AABB box = player.getBoundingBox().inflate(MAX_SINGLE_PICKUP_DISTANCE);
        List<ItemEntity> candidates = level.getEntitiesOfClass(
            ItemEntity.class, box,
            e -> e.getId() == entityId && !e.isRemoved() && !e.hasPickUpDelay()
        );
        // The first matching entity is taken; no match yields null and the request is silently
        // ignored.
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    private static void forcePickup(ServerPlayer player, ItemEntity item) {
        item.setPickUpDelay(0);
        ForcePickupHolder holder = (ForcePickupHolder) item;
        holder.garnovel_lootology$setForcePickup(true);
        // try/finally keeps the flag from staying set if playerTouch throws, which would otherwise
        // let that item bypass the gate on later touches.
        try {
            item.playerTouch(player);
        } finally {
            holder.garnovel_lootology$setForcePickup(false);
        }
    }
}
