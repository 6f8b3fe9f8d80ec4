/*
 * Holds a snapshot of one shockwave trigger: its dimension and origin, the fall distance and
 * downward speed, the attack damage, a copy of the weapon, four enchantment levels, an optional
 * target to skip, and whether to play the primary sound. Every field is fixed at construction
 * except receivedFallDamage. That field stays 0 until the fall-damage event for the same player
 * sets it, and this can happen only before the impact is consumed at the end of the player's tick.
 */
package com.jalmera.gameplay;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class PendingImpact {
    private final ResourceKey<Level> dimension;
    private final Vec3 origin;
    private final float fallDistance;
    /**
     * This is the downward speed in blocks per tick and is never negative.
     */
    private final double impactSpeed;
    private final float baseAttackDamage;
    /**
     * This is a copy of the held mace made when the impact was created.
     */
    private final ItemStack weapon;
    private final int shockwaveLevel;
    private final int echoLevel;
    private final int implosionLevel;
    private final int concussionLevel;
    @Nullable
    private final UUID excludedTargetId;
    /**
     * This is true for landing impacts and false for direct-hit smashes.
     */
    private final boolean playPrimarySound;
    /**
     * This stays 0 if no fall damage is recorded before the impact fires.
     */
    private float receivedFallDamage;

    PendingImpact(
            ResourceKey<Level> dimension,
            Vec3 origin,
            float fallDistance,
            double impactSpeed,
            float baseAttackDamage,
            ItemStack weapon,
            int shockwaveLevel,
            int echoLevel,
            int implosionLevel,
            int concussionLevel,
            @Nullable UUID excludedTargetId,
            boolean playPrimarySound
    ) {
        this.dimension = dimension;
        this.origin = origin;
        this.fallDistance = fallDistance;
        this.impactSpeed = impactSpeed;
        this.baseAttackDamage = baseAttackDamage;
        this.weapon = weapon;
        this.shockwaveLevel = shockwaveLevel;
        this.echoLevel = echoLevel;
        this.implosionLevel = implosionLevel;
        this.concussionLevel = concussionLevel;
        this.excludedTargetId = excludedTargetId;
        this.playPrimarySound = playPrimarySound;
    }

    ResourceKey<Level> dimension() {
        return dimension;
    }

    Vec3 origin() {
        return origin;
    }

    float fallDistance() {
        return fallDistance;
    }

    double impactSpeed() {
        return impactSpeed;
    }

    float baseAttackDamage() {
        return baseAttackDamage;
    }

    ItemStack weapon() {
        return weapon;
    }

    int shockwaveLevel() {
        return shockwaveLevel;
    }

    boolean hasShockwave() {
        // This is true for every impact built by MaceEnchantmentEvents.createImpact, since it
        // rejects level 0.
        return shockwaveLevel > 0;
    }

    int echoLevel() {
        return echoLevel;
    }

    int implosionLevel() {
        return implosionLevel;
    }

    int concussionLevel() {
        return concussionLevel;
    }

    @Nullable
    UUID excludedTargetId() {
        return excludedTargetId;
    }

    boolean playPrimarySound() {
        return playPrimarySound;
    }

    float receivedFallDamage() {
        return receivedFallDamage;
    }

    void setReceivedFallDamage(float receivedFallDamage) {
        // Negative damage is stored as 0.
        this.receivedFallDamage = Math.max(0.0F, receivedFallDamage);
    }
}
