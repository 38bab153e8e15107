/*
 * Encodes a pickup request as a var-int entity id followed by a boolean, written and read in that
 * same order. The single factory builds a request for one entity id; nearby builds the
 * all-in-radius form with id -1, which the server ignores when all is true.
 */
package com.garnovel.lootology.network;

import com.garnovel.lootology.GarnovelLootologyMod;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * C2S-запрос на подбор предметов.
 * <ul>
 *   <li>{@code all=false} — подобрать конкретный ItemEntity с network id {@link #entityId()}.</li>
 *   <li>{@code all=true} — подбирать ВСЕ доступные {@link net.minecraft.world.entity.item.ItemEntity}
 *       в радиусе конфига; {@link #entityId()} игнорируется (= -1).</li>
 * </ul>
 */
public record PickupRequestPayload(int entityId, boolean all) implements CustomPacketPayload {

    /**
     * Namespaced by the mod id with path pickup_request; the server registers its handler under
     * this type.
     */
    public static final CustomPacketPayload.Type<PickupRequestPayload> TYPE =
        new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath(GarnovelLootologyMod.MOD_ID, "pickup_request")
        );

    /**
     * Binds the private write and read methods so both sides serialize the fields identically.
     */
    public static final StreamCodec<FriendlyByteBuf, PickupRequestPayload> STREAM_CODEC =
        StreamCodec.of(PickupRequestPayload::write, PickupRequestPayload::read);

    public static PickupRequestPayload single(int entityId) {
        return new PickupRequestPayload(entityId, false);
    }

    public static PickupRequestPayload nearby() {
        return new PickupRequestPayload(-1, true);
    }

    private static PickupRequestPayload read(FriendlyByteBuf buf) {
        // Must read in the order write uses; swapping the two fields would misparse every packet.
        int id = buf.readVarInt();
        boolean all = buf.readBoolean();
        return new PickupRequestPayload(id, all);
    }

    private static void write(FriendlyByteBuf buf, PickupRequestPayload payload) {
        // Var-int keeps small ids short, while -1 from nearby always takes five bytes.
        buf.writeVarInt(payload.entityId);
        buf.writeBoolean(payload.all);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        // Returns the shared TYPE so the payload is routed to the handler registered for it.
        return TYPE;
    }
}
