package com.garnovel.lootology.client.input;

import com.garnovel.lootology.client.hud.GroundLabelStore;
import com.garnovel.lootology.network.PickupRequestPayload;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side trigger for the pickup requests. The client only sends which
 * entity it is hovering, or a request for nearby items; the server does the rest.
 */
public final class PickupController {
    private PickupController() {
    }

    /** Hover-mode pickup: send the hovered ground label's entity to the server. */
    public static boolean pickupHovered(Minecraft client) {
        if (!canSend(client)) {
            return false;
        }
        // A negative id means no ground label is hovered, so nothing is sent.
        int id = GroundLabelStore.hoveredEntityId();
        if (id < 0) {
            return false;
        }
        // True only means the request was sent; the server decides whether anything is picked up.
        PacketDistributor.sendToServer(PickupRequestPayload.single(id));
        return true;
    }

    /** Asks the server to pick up nearby items. */
    public static boolean pickupNearby(Minecraft client) {
        if (!canSend(client)) {
            return false;
        }
        // Sends no radius or position; the request only says "nearby".
        PacketDistributor.sendToServer(PickupRequestPayload.nearby());
        return true;
    }

    /**
     * Needs a player and a live connection. Otherwise both methods send nothing and return false.
     */
    private static boolean canSend(Minecraft client) {
        return client != null && client.player != null && client.getConnection() != null;
    }
}
