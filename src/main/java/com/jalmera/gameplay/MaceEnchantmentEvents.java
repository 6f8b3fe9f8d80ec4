/*
 * Turns mace landings and mace hits by server players into shockwave triggers and Concussion
 * effects. When a fall event lands a player holding a mace with Shockwave, a PendingImpact is
 * stored under the player's UUID. The fall-damage events then cap that damage at 75% of the
 * player's health and record the amount on the impact. At the end of that player's tick, the
 * impact is removed and passed to ShockwaveService.triggerPrimary. A damaging direct mace hit
 * applies Concussion and can fire a shockwave at once, centred on the target. TRIGGERED_SMASHES
 * then blocks a second shockwave from the same fall until the player is grounded, below the
 * minimum fall distance, or gliding.
 */
package com.jalmera.gameplay;

import com.jalmera.registry.ModDamageTypes;
import com.jalmera.registry.ModEnchantments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerFlyableFallEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class MaceEnchantmentEvents {
    /**
     * Holds at most one impact per player; a later capture in the same tick overwrites the earlier
     * one.
     */
    private static final Map<UUID, PendingImpact> PENDING_IMPACTS = new HashMap<>();
    /**
     * Lists players whose direct hit already fired a shockwave in the current fall, so their
     * landing impact is skipped.
     */
    private static final Set<UUID> TRIGGERED_SMASHES = new HashSet<>();

    private MaceEnchantmentEvents() {
    }

    public static void register(IEventBus eventBus) {
        // Lowest priority with receiveCanceled set to false means other listeners adjust the fall
        // first and canceled falls never arrive.
        eventBus.addListener(EventPriority.LOWEST, false, LivingFallEvent.class, MaceEnchantmentEvents::onLivingFall);
        eventBus.addListener(MaceEnchantmentEvents::onFlyablePlayerFall);
        // Lowest priority means the 75% cap applies to the damage after every other listener has
        // changed it.
        eventBus.addListener(EventPriority.LOWEST, LivingDamageEvent.Pre.class, MaceEnchantmentEvents::onLivingDamagePre);
        eventBus.addListener(MaceEnchantmentEvents::onLivingDamagePost);
        eventBus.addListener(MaceEnchantmentEvents::onPlayerTickPost);
        eventBus.addListener(MaceEnchantmentEvents::onServerTickPost);
        eventBus.addListener(MaceEnchantmentEvents::onPlayerLoggedOut);
        eventBus.addListener(MaceEnchantmentEvents::onServerStopped);
    }

    private static void onLivingFall(LivingFallEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) return;

        captureImpact(player, physicalFallHeight(player, event.getDistance()));
    }

    private static void onFlyablePlayerFall(PlayerFlyableFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        captureImpact(player, physicalFallHeight(player, event.getDistance()));
    }

    private static void captureImpact(ServerPlayer player, float fallDistance) {
        // Falls shorter than the configured minimum, and elytra gliding, never create an impact.
        if (fallDistance < GameplayConfig.minimumFallDistance() || player.isFallFlying()) return;

        // A landing impact is centred on the player, excludes no target, and plays the primary
        // sound.
        PendingImpact impact = createImpact(player, player.position(), fallDistance, null, true);
        if (impact != null) {
            PENDING_IMPACTS.put(player.getUUID(), impact);
        }
    }

    @Nullable
    private static PendingImpact createImpact(
            ServerPlayer player,
            Vec3 origin,
            float fallDistance,
            @Nullable UUID excludedTargetId,
            boolean playPrimarySound
    ) {
        // Returns null for spectators, for a main hand that is not a mace, or when Shockwave is
        // absent; the other levels may be zero.
        if (player.isSpectator()) return null;

        ItemStack weapon = player.getMainHandItem();
        if (!weapon.is(Items.MACE)) return null;

        int shockwaveLevel = ModEnchantments.getLevel(player.registryAccess(), weapon, ModEnchantments.SHOCKWAVE);
        int echoLevel = ModEnchantments.getLevel(player.registryAccess(), weapon, ModEnchantments.ECHO);
        int implosionLevel = ModEnchantments.getLevel(player.registryAccess(), weapon, ModEnchantments.IMPLOSION);
        int concussionLevel = ModEnchantments.getLevel(player.registryAccess(), weapon, ModEnchantments.CONCUSSION);

        if (shockwaveLevel <= 0) return null;

        // The weapon is copied and the attack damage read now, so later changes to the held stack
        // do not alter the stored impact.
        return new PendingImpact(
                player.level().dimension(),
                origin,
                fallDistance,
                captureImpactSpeed(player),
                (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE),
                weapon.copy(),
                shockwaveLevel,
                echoLevel,
                implosionLevel,
                concussionLevel,
                excludedTargetId,
                playPrimarySound
        );
    }

    /**
     * Uses the player's tracked fall distance when it is valid, otherwise the
     * event's distance clamped to zero.
     */
    private static float physicalFallHeight(ServerPlayer player, float eventDistance) {
        // For example, a tracked distance of 0 with an event distance of 7.5 gives 7.5, and a NaN
        // event distance gives 0.
        float trackedDistance = player.fallDistance;
        if (Float.isFinite(trackedDistance) && trackedDistance > 0.0F) {
            return trackedDistance;
        }

        return Float.isFinite(eventDistance) ? Math.max(0.0F, eventDistance) : 0.0F;
    }

    /**
     * Takes the larger downward speed of the known movement and the current physics velocity.
     */
    private static double captureImpactSpeed(ServerPlayer player) {
        // Negative y means falling, so each value is flipped; upward or non-finite movement counts
        // as 0 and the faster of the two wins.
        double knownSpeed = downwardSpeed(player.getKnownMovement().y);
        double physicsSpeed = downwardSpeed(player.getDeltaMovement().y);
        return Math.max(knownSpeed, physicsSpeed);
    }

    private static double downwardSpeed(double verticalMovement) {
        return Double.isFinite(verticalMovement) ? Math.max(0.0D, -verticalMovement) : 0.0D;
    }

    private static void onLivingDamagePre(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        PendingImpact impact = PENDING_IMPACTS.get(player.getUUID());
        // Only fall damage taken by a player with a pending Shockwave impact is capped.
        if (!event.getSource().is(DamageTypeTags.IS_FALL) || impact == null || !impact.hasShockwave()) return;

        // With 20 health and 30 incoming fall damage, the damage becomes min(30, 15) = 15.
        float maximumDamage = player.getHealth() * 0.75F;
        event.setNewDamage(Math.min(event.getNewDamage(), maximumDamage));
    }

    private static void onLivingDamagePost(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof ServerPlayer player && event.getSource().is(DamageTypeTags.IS_FALL)) {
            PendingImpact impact = PENDING_IMPACTS.get(player.getUUID());
            if (impact != null) {
                // The final fall damage is stored on the impact so it is available when the impact
                // fires at the end of the player's tick.
                impact.setReceivedFallDamage(event.getNewDamage());
            }
        }

        // This runs for every damage event, not only fall damage.
        handleDirectMaceHit(event);
    }

    private static void handleDirectMaceHit(LivingDamageEvent.Post event) {
        // Shockwave damage is excluded so that shockwave hits cannot apply Concussion again or
        // start new smashes.
        if (event.getSource().is(ModDamageTypes.SHOCKWAVE)
                || !event.getSource().is(DamageTypeTags.IS_PLAYER_ATTACK)
                || !(event.getSource().getDirectEntity() instanceof ServerPlayer attacker)) return;

        ItemStack weapon = attacker.getMainHandItem();
        if (!weapon.is(Items.MACE)) return;

        // Hits reduced to zero damage trigger neither Concussion nor a smash.
        if (event.getNewDamage() > 0.0F) {
            // Passing fallDistance as the event distance gives the tracked distance when it is
            // positive and finite, and 0 otherwise.
            float fallHeight = physicalFallHeight(attacker, attacker.fallDistance);
            applyDirectConcussion(event, attacker, weapon, fallHeight);
            triggerSmash(attacker, event.getEntity(), fallHeight);
        }
    }

    private static void triggerSmash(ServerPlayer attacker, LivingEntity target, float fallHeight) {
        // At most one direct-hit shockwave fires per fall; the flag is reset in onPlayerTickPost.
        if (fallHeight < GameplayConfig.minimumFallDistance() || attacker.isFallFlying()
                || TRIGGERED_SMASHES.contains(attacker.getUUID())) return;

        // The shockwave centres on the struck entity, excludes that entity, and does not play the
        // primary sound.
        PendingImpact impact = createImpact(attacker, target.position(), fallHeight, target.getUUID(), false);
        if (impact != null) {
            ShockwaveService.triggerPrimary(attacker, impact);
            // The player is marked only when an impact was actually built, such as when the mace
            // still carries Shockwave.
            TRIGGERED_SMASHES.add(attacker.getUUID());
        }
    }

    private static void applyDirectConcussion(
            LivingDamageEvent.Post event,
            ServerPlayer attacker,
            ItemStack weapon,
            float fallHeight
    ) {
        int level = ModEnchantments.getLevel(attacker.registryAccess(), weapon, ModEnchantments.CONCUSSION);
        if (level > 0) {
            // The Concussion level serves as both the effect level and the duration level, with
            // the direct-hit bonus.
            ConcussionService.apply(event.getEntity(), level, level, fallHeight, true);
        }
    }

    private static void onPlayerTickPost(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Removing the impact means each one fires at most once, at the end of the tick in which
        // it was captured.
        PendingImpact impact = PENDING_IMPACTS.remove(player.getUUID());
        boolean alreadyTriggered = TRIGGERED_SMASHES.contains(player.getUUID());
        if (impact != null && !alreadyTriggered && player.isAlive() && !player.isSpectator()
                && impact.dimension().equals(player.level().dimension())) {
            ShockwaveService.triggerPrimary(player, impact);
        }

        // Grounded, near-grounded, or gliding players become eligible for a new smash.
        if (player.onGround() || player.fallDistance < GameplayConfig.minimumFallDistance() || player.isFallFlying()) {
            TRIGGERED_SMASHES.remove(player.getUUID());
        }
    }

    private static void onServerTickPost(ServerTickEvent.Post event) {
        ShockwaveService.tick(event.getServer());
    }

    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PENDING_IMPACTS.remove(event.getEntity().getUUID());
        TRIGGERED_SMASHES.remove(event.getEntity().getUUID());
    }

    private static void onServerStopped(ServerStoppedEvent event) {
        // Clears the static state when the server stops, so nothing carries over into the next
        // server started in the same process.
        PENDING_IMPACTS.clear();
        TRIGGERED_SMASHES.clear();
        ShockwaveService.clear();
    }
}
