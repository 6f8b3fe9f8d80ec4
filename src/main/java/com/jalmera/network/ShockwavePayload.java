/*
 * Carries one shockwave detonation from server to client so it can be replayed there. encode and
 * decode, joined by the stream codec, must write and read the fourteen components in the same
 * order and widths, or every later field is misread. On receipt, handle acts only in the client
 * distribution, deferring to the game thread where it logs the blast and passes the payload to
 * ShockwaveEffectManager.
 */
package com.jalmera.network;

import com.jalmera.JalmeRa;
import com.jalmera.client.effect.ShockwaveEffectManager;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client payload containing all information required to replay a shockwave detonation.
 */
public record ShockwavePayload(
        double x,
        double y,
        double z,
        float radius,
        float strength,
        int enchantmentFlags,
        int shockwaveLevel,
        int echoLevel,
        int implosionLevel,
        int concussionLevel,
        int echoIndex,
        int durationTicks,
        long startGameTime,
        long seed
) implements CustomPacketPayload {
    /**
     * Identifier under which this payload kind is matched when sent and received.
     */
    public static final Type<ShockwavePayload> TYPE = new Type<>(JalmeRa.id("shockwave"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShockwavePayload> STREAM_CODEC = StreamCodec.of(
            (buf, payload) -> encode(buf, payload),
            buf -> decode(buf)
    );

    private static void encode(RegistryFriendlyByteBuf buf, ShockwavePayload payload) {
        buf.writeDouble(payload.x);
        buf.writeDouble(payload.y);
        buf.writeDouble(payload.z);
        buf.writeFloat(payload.radius);
        buf.writeFloat(payload.strength);
        // The seven int components go out as VarInts, which are compact for small non-negative
        // levels and counts; a negative value still round-trips but costs five bytes.
        buf.writeVarInt(payload.enchantmentFlags);
        buf.writeVarInt(payload.shockwaveLevel);
        buf.writeVarInt(payload.echoLevel);
        buf.writeVarInt(payload.implosionLevel);
        buf.writeVarInt(payload.concussionLevel);
        buf.writeVarInt(payload.echoIndex);
        buf.writeVarInt(payload.durationTicks);
        buf.writeLong(payload.startGameTime);
        buf.writeLong(payload.seed);
    }

    /**
     * Arguments are read in record component order, mirroring encode: three doubles, two floats,
     * seven VarInts, then two longs.
     */
    private static ShockwavePayload decode(RegistryFriendlyByteBuf buf) {
        return new ShockwavePayload(
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat(),
                buf.readFloat(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readVarInt(),
                buf.readLong(),
                buf.readLong()
        );
    }

    static void handle(ShockwavePayload payload, IPayloadContext context) {
        // In a dedicated server environment the payload is ignored without any effect.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // enqueueWork moves the logging and effect registration off the network thread onto
            // the game thread.
            context.enqueueWork(() -> {
                JalmeRa.LOGGER.info(
                        "Shockwave payload received at [{}, {}, {}] with radius {} and visual flags {}",
                        payload.x,
                        payload.y,
                        payload.z,
                        payload.radius,
                        payload.enchantmentFlags
                );
                ShockwaveEffectManager.add(payload);
            });
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
