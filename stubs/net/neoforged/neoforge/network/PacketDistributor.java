// Stand-in for NeoForge's PacketDistributor: sends a payload to nearby players through its registered codec, and hands it to the registered handler as the receiving client would.
package net.neoforged.neoforge.network;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Unlike NeoForge, delivery also runs the registered client handler at once on the calling thread,
 * after an encode and decode round trip through the codec.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayersNear(
            ServerLevel level,
            @Nullable ServerPlayer excluded,
            double x,
            double y,
            double z,
            double radius,
            CustomPacketPayload payload
    ) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.clientbound(payload.type());
        for (ServerPlayer player : level.players()) {
            if (player != excluded && player.position().distanceToSqr(x, y, z) < radius * radius) {
                deliver(player, registration, payload);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(ServerPlayer player, PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        player.connection.send(new ClientboundCustomPayloadPacket(received));
        registration.handler().handle(received, task -> {
            task.run();
            return CompletableFuture.completedFuture(null);
        });
    }
}
