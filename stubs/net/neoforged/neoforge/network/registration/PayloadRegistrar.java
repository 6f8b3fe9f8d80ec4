// Stand-in for NeoForge's PayloadRegistrar: keeps each payload played to the client with its codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    private static final Map<ResourceLocation, Registration<?>> CLIENTBOUND = new HashMap<>();

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(
            CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler
    ) {
        // A second registration of an id replaces the first here; NeoForge throws instead.
        CLIENTBOUND.put(type.id(), new Registration<>(codec, handler));
        return this;
    }

    /**
     * What was registered for that payload type; NeoForge refuses to send a payload that nothing registered.
     */
    public static Registration<?> clientbound(CustomPacketPayload.Type<?> type) {
        Registration<?> registration = CLIENTBOUND.get(type.id());
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + type.id() + " may not be sent to the client: it is not registered");
        }
        return registration;
    }

    public record Registration<T extends CustomPacketPayload>(
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler
    ) {
    }
}
