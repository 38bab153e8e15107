// Stand-in for Minecraft's client connection to the integrated server: a payload crosses as bytes through the
// codec registered for its type and reaches the registered handler with the server player.
package net.minecraft.client.multiplayer;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void send(CustomPacketPayload payload) {
        PayloadRegistrar.Registration registration = PayloadRegistrar.SERVERBOUND.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("No handler registered for payload " + payload.type().id());
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        registration.codec().encode(buffer, payload);
        CustomPacketPayload received = (CustomPacketPayload) registration.codec().decode(buffer);
        registration.handler().handle(received, () -> serverPlayer);
    }
}
