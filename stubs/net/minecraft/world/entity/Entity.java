// Stand-in for Minecraft's Entity: position, a 0.6 x 1.8 bounding box, movement (no physics), fall distance and team.
package net.minecraft.world.entity;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static int nextId;

    public float fallDistance;
    public boolean hurtMarked;
    private final int id = ++nextId;
    private final UUID uuid = new UUID(0L, id);
    private final RandomSource random = RandomSource.create(id);
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    @Nullable
    private String team;

    protected Entity(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public RandomSource getRandom() {
        return random;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public AABB getBoundingBox() {
        // Always 0.6 by 1.8 around the position here; the real Entity's box follows its type's
        // dimensions.
        return new AABB(position.x - 0.3D, position.y, position.z - 0.3D, position.x + 0.3D, position.y + 1.8D, position.z + 0.3D);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public Vec3 getKnownMovement() {
        return deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isAlive() {
        // Always true here, even after removal; the real Entity stops being alive once removed.
        return true;
    }

    public boolean isSpectator() {
        return false;
    }

    public void setTeam(@Nullable String team) {
        this.team = team;
    }

    public boolean isAlliedTo(Entity other) {
        return team != null && Objects.equals(team, other.team);
    }
}
