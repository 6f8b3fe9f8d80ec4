/*
 * Runs impact shockwaves on the server. An impact starts a primary wave at once and queues echo
 * waves 20 game ticks apart. Each server tick starts any due echoes, then expands every active
 * wave, then ticks pull effects. Starting a wave plays a sound when allowed, sends a visual
 * payload to nearby players, and adds an ActiveWave only when the shockwave level is positive.
 * Each ActiveWave widens along an ease-out curve and hits living entities in the ring between its
 * previous and current radius, recording their UUIDs so that wave hits each target once. The two
 * static lists are shared state that clear() empties.
 */
package com.jalmera.gameplay;

import com.jalmera.JalmeRa;
import com.jalmera.network.ShockwavePayload;
import com.jalmera.registry.ModDamageTypes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Starts primary shockwaves, schedules echoes, and expands active
 * waves one ring of entities at a time.
 */
final class ShockwaveService {
    /**
     * Half thickness of the hit ring, added on both sides of each radius step so targets whose
     * centres sit just off the sampled radii are still caught.
     */
    private static final float WAVEFRONT_HALF_WIDTH = 0.75F;
    /**
     * Echoes waiting for their due game time; each keeps its dimension so it starts in the level
     * it was queued for.
     */
    private static final List<ScheduledWave> SCHEDULED = new ArrayList<>();
    /**
     * Waves still expanding; startWave appends to it and tickActiveWaves removes each wave whose
     * tick returns false.
     */
    private static final List<ActiveWave> ACTIVE = new ArrayList<>();

    private ShockwaveService() {
    }

    static void triggerPrimary(ServerPlayer owner, PendingImpact impact) {
        ServerLevel level = owner.serverLevel();
        WaveSpec primary = WaveSpec.primary(impact, owner.getRandom().nextLong());
        JalmeRa.LOGGER.info(
                "Shockwave triggered for {} at {} with radius {}",
                owner.getScoreboardName(),
                primary.origin(),
                primary.radius()
        );
        startWave(level, owner.getUUID(), primary);
        // Echo indexes start at 1 because the primary is index 0. For example, echoLevel 3 queues
        // echoes due at +20, +40 and +60 ticks, each at half the previous scale.
        for (int index = 1; index <= impact.echoLevel(); index++) {
            long dueTick = level.getGameTime() + index * 20L;
            SCHEDULED.add(new ScheduledWave(level.dimension(), owner.getUUID(), dueTick, primary.echo(index)));
        }
    }

    /**
     * Echoes due this tick are started before active waves tick, but a wave never expands on the
     * tick it starts, so its first ring lands one tick later.
     */
    static void tick(MinecraftServer server) {
        startDueEchoes(server);
        tickActiveWaves(server);
        PullEffectManager.tick(server);
    }

    /**
     * Discards pending echoes, active waves and pull effects without applying any of them.
     */
    static void clear() {
        SCHEDULED.clear();
        ACTIVE.clear();
        PullEffectManager.clear();
    }

    private static void startDueEchoes(MinecraftServer server) {
        Iterator<ScheduledWave> iterator = SCHEDULED.iterator();
        while (iterator.hasNext()) {
            ScheduledWave scheduled = iterator.next();
            ServerLevel level = server.getLevel(scheduled.dimension());
            // The dimension is not loaded, so the echo is dropped rather than kept for later.
            if (level == null) {
                iterator.remove();
                continue;
            }
            // Uses >= so an echo whose exact tick passed still starts late instead of never.
            if (level.getGameTime() >= scheduled.dueTick()) {
                startWave(level, scheduled.ownerId(), scheduled.wave());
                iterator.remove();
            }
        }
    }

    private static void tickActiveWaves(MinecraftServer server) {
        Iterator<ActiveWave> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().tick(server)) {
                iterator.remove();
            }
        }
    }

    private static void startWave(ServerLevel level, UUID ownerId, WaveSpec wave) {
        // Echoes always play a sound; the primary plays one only when its flag is set.
        if (wave.echoIndex() > 0 || wave.playPrimarySound()) {
            playSound(level, wave);
        }
        sendVisual(level, wave);
        // The sound and the visual go out even at shockwave level 0; only hits need a positive
        // level.
        if (wave.hasShockwave()) {
            ACTIVE.add(new ActiveWave(level.dimension(), ownerId, level.getGameTime(), wave));
        }
    }

    private static void hitWavefront(
            ServerLevel level,
            @Nullable ServerPlayer owner,
            WaveSpec wave,
            Set<UUID> hitTargets,
            float previousRadius,
            float currentRadius
    ) {
        // The box is a coarse cubic prefilter sized to the ring's outer edge and capped at the
        // full radius; isAtWavefront then keeps only the spherical shell.
        float queryRadius = Math.min(wave.radius(), currentRadius + WAVEFRONT_HALF_WIDTH);
        AABB searchArea = new AABB(wave.origin(), wave.origin()).inflate(queryRadius);
        List<LivingEntity> targets = level.getEntitiesOfClass(
                LivingEntity.class,
                searchArea,
                candidate -> !hitTargets.contains(candidate.getUUID())
                        && isValidTarget(owner, candidate)
                        && isAtWavefront(candidate, wave.origin(), previousRadius, currentRadius, wave.radius())
        );
        // No damage source is built on a tick when nobody is in the ring.
        if (targets.isEmpty()) {
            return;
        }

        DamageSource source = ModDamageTypes.shockwave(level, owner, wave.weapon(), wave.origin());
        for (LivingEntity target : targets) {
            // Recording the UUID stops later ticks of this wave from hitting the target again,
            // since consecutive rings overlap by twice the half width.
            hitTargets.add(target.getUUID());
            hitTarget(level, source, wave, target);
        }
    }

    private static void hitTarget(ServerLevel level, DamageSource source, WaveSpec wave, LivingEntity target) {
        // The excluded target takes no damage or concussion, but it still gets knockback and, at
        // high implosion, a pull.
        boolean damageExcluded = target.getUUID().equals(wave.excludedTargetId());
        if (!damageExcluded) {
            float damage = calculateDamage(level, source, wave, target);
            target.hurt(source, damage);
            applyConcussion(wave, target);
        }
        // Any implosion level reverses the knockback toward the origin, and level 2 or more also
        // registers a pull effect.
        applyKnockback(target, wave.origin(), wave.knockbackPower(), wave.implosionLevel() > 0);
        if (wave.implosionLevel() >= 2) {
            PullEffectManager.add(level, target, wave.origin(), wave.implosionLevel());
        }
    }

    private static void applyConcussion(WaveSpec wave, LivingEntity target) {
        if (wave.concussionEffectLevel() > 0) {
            ConcussionService.apply(
                    target,
                    wave.concussionEffectLevel(),
                    wave.concussionDurationLevel(),
                    wave.fallDistance(),
                    false
            );
        }
    }

    /**
     * The fall-based enchantment call is given 0 as its base, so its result is a per-block amount
     * that is multiplied by the height. With base 6, no per-block bonus, height 10, no fall damage
     * taken, multipliers 1, offset 0 and scale 1, the result is 6 + 24 = 30; the first echo at
     * scale 0.5 gets 15.
     */
    private static float calculateDamage(ServerLevel level, DamageSource source, WaveSpec wave, LivingEntity target) {
        float baseDamage = EnchantmentHelper.modifyDamage(level, wave.weapon(), target, source, wave.baseAttackDamage());
        float densityPerBlock = EnchantmentHelper.modifyFallBasedDamage(level, wave.weapon(), target, source, 0.0F);
        float impactHeight = wave.effectiveFallHeight();
        float maceSmashBonus = (vanillaSmashBonus(impactHeight) + densityPerBlock * impactHeight)
                * GameplayConfig.damageFallBonusMultiplier();
        float fallDamageBonus = wave.receivedFallDamage() * GameplayConfig.damageReceivedFallMultiplier();
        // Only the base part is floored at zero, so a negative offset cannot eat into the fall
        // bonuses.
        float adjustedBaseDamage = Math.max(0.0F, baseDamage + GameplayConfig.damageBaseOffset());
        return Math.max(0.0F, (adjustedBaseDamage + maceSmashBonus + fallDamageBonus) * wave.scale());
    }

    /**
     * A piecewise-linear curve that is continuous at 3 and 8. It gives 4 per block up to 12 at
     * height 3, then 2 per block up to 22 at height 8, then 1 per block; for example, height 5
     * gives 16.
     */
    private static float vanillaSmashBonus(float fallHeight) {
        if (fallHeight <= 3.0F) {
            return 4.0F * fallHeight;
        }
        if (fallHeight <= 8.0F) {
            return 12.0F + 2.0F * (fallHeight - 3.0F);
        }
        return 22.0F + fallHeight - 8.0F;
    }

    private static boolean isAtWavefront(
            LivingEntity target,
            Vec3 origin,
            float previousRadius,
            float currentRadius,
            float maximumRadius
    ) {
        // The distance is from the bounding-box centre in three dimensions, so the ring is a
        // spherical shell.
        double distance = target.getBoundingBox().getCenter().distanceTo(origin);
        // The shell spans from the previous radius minus the half width to the current radius plus
        // it, clamped to 0 and the full radius. For example, previous 2, current 3.5 and full
        // radius 4 give 1.25 to 4.0.
        double innerRadius = Math.max(0.0, previousRadius - WAVEFRONT_HALF_WIDTH);
        double outerRadius = Math.min(maximumRadius, currentRadius + WAVEFRONT_HALF_WIDTH);
        return distance >= innerRadius && distance <= outerRadius;
    }

    private static boolean isValidTarget(@Nullable ServerPlayer owner, LivingEntity target) {
        if (!target.isAlive() || target.isSpectator()) {
            return false;
        }
        if (target instanceof ArmorStand armorStand && armorStand.isMarker()) {
            return false;
        }
        // With no owner, every living, non-spectator, non-marker entity is a target.
        if (owner == null) {
            return true;
        }
        if (target == owner || owner.isAlliedTo(target)) {
            return false;
        }
        // Tamable animals pass unless they are tame and owned by this owner.
        return !(target instanceof TamableAnimal animal)
                || !(animal.isTame() && owner.getUUID().equals(animal.getOwnerUUID()));
    }

    private static void applyKnockback(LivingEntity target, Vec3 origin, float power, boolean inward) {
        Vec3 direction = target.getBoundingBox().getCenter().subtract(origin);
        // Inward pushes keep their own vertical direction. Outward pushes get at least 0.15 upward
        // so targets level with the origin are lifted.
        if (inward) {
            direction = direction.reverse();
        } else if (direction.y < 0.15) {
            direction = new Vec3(direction.x, 0.15, direction.z);
        }
        // When the target's centre sits on the origin, the push falls back to straight up
        // (outward) or straight down (inward) so a zero vector is never normalised.
        if (direction.lengthSqr() < 0.000001) {
            direction = new Vec3(0.0, inward ? -1.0 : 1.0, 0.0);
        }
        double resistance = Mth.clamp(
                target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE),
                0.0,
                1.0
        );
        // Knockback resistance, clamped to 0..1, scales the impulse down linearly. For example,
        // power 2 and resistance 0.5 give an impulse of length 1, and resistance 1 cancels it.
        Vec3 impulse = direction.normalize().scale(power * (1.0 - resistance));
        target.push(impulse.x, impulse.y, impulse.z);
        // Marks the motion as changed; players also get a motion packet sent directly so their
        // client applies the push.
        target.hurtMarked = true;
        if (target instanceof ServerPlayer player) {
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
    }

    private static void playSound(ServerLevel level, WaveSpec wave) {
        SoundEvent sound = wave.effectiveFallHeight() > 5.0F
                ? SoundEvents.MACE_SMASH_GROUND_HEAVY
                : SoundEvents.MACE_SMASH_GROUND;
        // Dividing out the scale recovers the primary radius, and the 0.001 floor avoids division
        // by zero.
        float unscaledRadius = wave.radius() / Math.max(0.001F, wave.scale());
        // Adds up to 2 to a base of 1 and reaches that cap at an unscaled radius of 32; radius 16
        // gives 2.0, which is then scaled, floored at 0.05 and multiplied by 2.25.
        float baseVolume = 1.0F + Math.min(2.0F, unscaledRadius / 16.0F);
        float volume = Math.max(0.05F, baseVolume * wave.scale());
        float pitch = randomMacePitch(level, wave);
        level.playSound(
                null,
                wave.origin().x,
                wave.origin().y,
                wave.origin().z,
                sound,
                SoundSource.PLAYERS,
                volume * 2.25F,
                pitch
        );
    }

    private static float randomMacePitch(ServerLevel level, WaveSpec wave) {
        float basePitch = wave.effectiveFallHeight() > 5.0F ? 0.88F : 0.96F;
        // Each echo lowers the pitch by 0.035 up to a drop of 0.18, so index 5 drops 0.175 and
        // index 6 or more drops 0.18. A random ±0.08 is added, and the result is clamped.
        float echoDrop = Math.min(0.18F, wave.echoIndex() * 0.035F);
        float randomOffset = (level.random.nextFloat() - 0.5F) * 0.16F;
        return Mth.clamp(basePitch - echoDrop + randomOffset, 0.72F, 1.08F);
    }

    private static void sendVisual(ServerLevel level, WaveSpec wave) {
        // For example, height 10, speed 0 and scale 1 give 0.75 + 0.5 = 1.25; the strength is
        // capped at 2.5.
        float visualStrength = (float) Math.min(
                2.5,
                (0.75 + wave.effectiveFallHeight() / 20.0 + wave.impactSpeed() / 3.0) * wave.scale()
        );
        ShockwavePayload payload = new ShockwavePayload(
                wave.origin().x,
                wave.origin().y,
                wave.origin().z,
                wave.radius(),
                visualStrength,
                wave.visualFlags(),
                wave.shockwaveLevel(),
                wave.echoLevel(),
                wave.implosionLevel(),
                wave.concussionEffectLevel(),
                wave.echoIndex(),
                wave.expansionTicks(),
                level.getGameTime(),
                wave.seed()
        );
        // Sends to players within the wave radius plus 48, and never within less than 64.
        PacketDistributor.sendToPlayersNear(
                level,
                null,
                wave.origin().x,
                wave.origin().y,
                wave.origin().z,
                Math.max(64.0, wave.radius() + 48.0),
                payload
        );
    }

    @Nullable
    private static ServerPlayer resolveOwner(MinecraftServer server, ServerLevel waveLevel, UUID ownerId) {
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerId);
        // The owner counts only when online and in the wave's own level; otherwise null, which
        // widens the target set and gives the damage source no owner.
        return owner != null && owner.level() == waveLevel ? owner : null;
    }

    /**
     * A cubic ease-out, so most of the growth happens early. With duration 8 and age 4, linear
     * progress 0.5 becomes 0.875.
     */
    private static float expansionProgress(int age, int duration) {
        float linear = Mth.clamp((float) age / duration, 0.0F, 1.0F);
        return 1.0F - (float) Math.pow(1.0F - linear, 3.0);
    }

    private record ScheduledWave(
            ResourceKey<Level> dimension,
            UUID ownerId,
            long dueTick,
            WaveSpec wave
    ) {
    }

    /**
     * Mutable server-only wave cursor and hit registry.
     *
     * <p>Expands an immutable {@link WaveSpec} over its expansion ticks and
     * remembers living targets already hit.</p>
     */
    private static final class ActiveWave {
        private final ResourceKey<Level> dimension;
        private final UUID ownerId;
        private final long startGameTime;
        private final WaveSpec wave;
        private final Set<UUID> hitTargets = new HashSet<>();
        private int age;

        private ActiveWave(ResourceKey<Level> dimension, UUID ownerId, long startGameTime, WaveSpec wave) {
            this.dimension = dimension;
            this.ownerId = ownerId;
            this.startGameTime = startGameTime;
            this.wave = wave;
        }

        /**
         * Returns false when the wave should be removed: its level is unloaded or its expansion
         * has finished.
         */
        private boolean tick(MinecraftServer server) {
            ServerLevel level = server.getLevel(dimension);
            if (level == null) {
                return false;
            }
            // Skips the tick on which the wave started, so the first ring uses the next tick.
            if (level.getGameTime() <= startGameTime) {
                return true;
            }
            // The previous radius is computed before age advances, so each tick's ring starts
            // where the last one ended.
            float previousRadius = wave.radius() * expansionProgress(age, wave.expansionTicks());
            age++;
            float currentRadius = wave.radius() * expansionProgress(age, wave.expansionTicks());
            ServerPlayer owner = resolveOwner(server, level, ownerId);
            hitWavefront(level, owner, wave, hitTargets, previousRadius, currentRadius);
            // The last call is the one where age reaches expansionTicks at full radius, so 8
            // expansion ticks give 8 hitting ticks.
            return age < wave.expansionTicks();
        }
    }
}
