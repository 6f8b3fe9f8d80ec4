/*
 * Holds every input a wave needs and derives its effective fall height, radius, knockback and
 * visual flags on each call. primary() copies a PendingImpact at scale 1 with echo index 0, and
 * echo(n) derives a weaker copy at the same origin. Radius and knockback grow with effective fall
 * height and multiply by scale. The radius reads GameplayConfig on every call.
 */
package com.jalmera.gameplay;

import com.jalmera.network.ShockwaveVisualFlags;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Immutable description of one primary or delayed shockwave.
 */
record WaveSpec(
        int expansionTicks,
        Vec3 origin,
        float fallDistance,
        double impactSpeed,
        float receivedFallDamage,
        float baseAttackDamage,
        ItemStack weapon,
        int shockwaveLevel,
        int echoLevel,
        int implosionLevel,
        int concussionEffectLevel,
        int concussionDurationLevel,
        @Nullable UUID excludedTargetId,
        boolean playPrimarySound,
        float scale,
        int echoIndex,
        long seed
) {
    private static final double MINECRAFT_GRAVITY = 0.08;
    private static final double MAX_SPEED_EQUIVALENT_HEIGHT = 512.0;
    /**
     * A new primary wave reaches full radius after this many ticks, and echoes reuse the same
     * value.
     */
    private static final int DEFAULT_EXPANSION_TICKS = 8;

    /**
     * Builds the initial full-power wave from a consumed landing.
     */
    static WaveSpec primary(PendingImpact impact, long seed) {
        // The single concussion level fills both the effect level and the duration level, and the
        // weapon stack is copied.
        return new WaveSpec(
                DEFAULT_EXPANSION_TICKS,
                impact.origin(),
                impact.fallDistance(),
                impact.impactSpeed(),
                impact.receivedFallDamage(),
                impact.baseAttackDamage(),
                impact.weapon().copy(),
                impact.shockwaveLevel(),
                impact.echoLevel(),
                impact.implosionLevel(),
                impact.concussionLevel(),
                impact.concussionLevel(),
                impact.excludedTargetId(),
                impact.playPrimarySound(),
                1.0F,
                0,
                seed
        );
    }

    /**
     * Creates a delayed, weaker wave at the same landing origin.
     */
    WaveSpec echo(int index) {
        // Halves per index: 0.5, 0.25, 0.125 for echoes 1 to 3.
        float echoScale = (float) Math.pow(0.5, index);
        // Any implosion drops to level 1, so echoes still pull knockback inward but never add a
        // pull effect.
        int echoImplosionLevel = implosionLevel > 0 ? 1 : 0;
        // Drops by the index but stays at least 1 while nonzero; level 3 gives 2 for echo 1 and 1
        // for echo 5.
        int echoConcussionLevel = concussionEffectLevel > 0
                ? Math.max(1, concussionEffectLevel - index)
                : 0;
        return new WaveSpec(
                expansionTicks,
                origin,
                fallDistance,
                impactSpeed,
                receivedFallDamage,
                baseAttackDamage,
                weapon.copy(),
                shockwaveLevel,
                echoLevel,
                echoImplosionLevel,
                echoConcussionLevel,
                concussionDurationLevel,
                excludedTargetId,
                playPrimarySound,
                echoScale,
                index,
                seed + index * 31L
        );
    }

    /**
     * Uses the larger of real fall distance and the fall height equivalent to
     * the impact speed, with the speed-based height capped.
     */
    float effectiveFallHeight() {
        // NaN, infinite or negative inputs count as zero.
        float safeFallDistance = Float.isFinite(fallDistance) ? Math.max(0.0F, fallDistance) : 0.0F;
        double safeImpactSpeed = Double.isFinite(impactSpeed) ? Math.max(0.0, impactSpeed) : 0.0;
        // Height from v² / (2g); for example, speed 2 gives 4 / 0.16 = 25 blocks, and the result
        // is capped at 512 below.
        double speedEquivalentHeight = safeImpactSpeed * safeImpactSpeed / (2.0 * MINECRAFT_GRAVITY);
        if (!Double.isFinite(speedEquivalentHeight)) {
            return safeFallDistance;
        }
        return (float) Math.max(
                safeFallDistance,
                Math.min(speedEquivalentHeight, MAX_SPEED_EQUIVALENT_HEIGHT)
        );
    }

    float radius() {
        // Linear in effective fall height, then multiplied by scale, so echo 1 has half the
        // primary radius.
        return (GameplayConfig.radiusBase()
                + effectiveFallHeight() * GameplayConfig.radiusPerFallBlock())
                * scale;
    }

    boolean hasShockwave() {
        return shockwaveLevel > 0;
    }

    int visualFlags() {
        return ShockwaveVisualFlags.fromLevels(
                shockwaveLevel,
                echoLevel,
                implosionLevel,
                concussionEffectLevel
        );
    }

    float knockbackPower() {
        // For example, height 10 gives 2.0 at scale 1 and 1.0 for the first echo.
        return (1.0F + effectiveFallHeight() * 0.1F) * scale;
    }
}
