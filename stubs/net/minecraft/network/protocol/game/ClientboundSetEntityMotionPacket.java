// Stand-in for Minecraft's entity motion packet: the entity's id and movement when it was made.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the movement unclamped, unlike Minecraft, which clamps each axis to ±3.9.
 */
public record ClientboundSetEntityMotionPacket(int id, Vec3 movement) implements Packet {
    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getId(), entity.getDeltaMovement());
    }
}
