/*
 * Keeps a static list of timed pulls, each nudging one living entity toward a fixed point on every
 * tick. When add finds a pull in the same dimension, on the same target, with a centre within 0.5
 * blocks, it refreshes that pull; otherwise it appends a new one. tick advances every pull and
 * removes those that have ended, which happens when time runs out, the dimension is unavailable,
 * or the target is gone or dead. clear empties the list.
 */
package com.jalmera.gameplay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

final class PullEffectManager {
    private static final List<PullEffect> ACTIVE = new ArrayList<>();

    private PullEffectManager() {
    }

    static void add(ServerLevel level, LivingEntity target, Vec3 center, int levelValue) {
        // Level 3 gives 60 ticks; levels of 0 or below still last 20 ticks.
        int duration = Math.max(1, levelValue) * 20;
        for (PullEffect effect : ACTIVE) {
            // Only the first matching pull is refreshed.
            if (effect.matches(level.dimension(), target.getUUID(), center)) {
                effect.refresh(duration, levelValue);
                return;
            }
        }

        ACTIVE.add(new PullEffect(level.dimension(), target.getUUID(), center, duration, levelValue));
    }

    static void tick(MinecraftServer server) {
        Iterator<PullEffect> iterator = ACTIVE.iterator();
        while (iterator.hasNext()) {
            PullEffect effect = iterator.next();
            if (!effect.tick(server)) {
                iterator.remove();
            }
        }
    }

    static void clear() {
        ACTIVE.clear();
    }

    private static final class PullEffect {
        private final ResourceKey<Level> dimension;
        private final UUID targetId;
        private final Vec3 center;
        private int remainingTicks;
        private int level;

        private PullEffect(ResourceKey<Level> dimension, UUID targetId, Vec3 center, int remainingTicks, int level) {
            this.dimension = dimension;
            this.targetId = targetId;
            this.center = center;
            this.remainingTicks = remainingTicks;
            this.level = level;
        }

        private boolean matches(ResourceKey<Level> otherDimension, UUID otherTarget, Vec3 otherCenter) {
            return dimension.equals(otherDimension)
                    && targetId.equals(otherTarget)
                    && center.distanceToSqr(otherCenter) < 0.25D;
        }

        private void refresh(int duration, int refreshedLevel) {
            // A refresh never shortens or weakens an existing pull.
            remainingTicks = Math.max(remainingTicks, duration);
            level = Math.max(level, refreshedLevel);
        }

        private boolean tick(MinecraftServer server) {
            // The check runs before the decrement, so 60 remaining ticks give 60 working calls,
            // and the pull is removed on the 61st.
            if (remainingTicks-- <= 0) return false;

            ServerLevel levelInstance = server.getLevel(dimension);
            if (levelInstance == null) return false;

            Entity entity = levelInstance.getEntity(targetId);
            if (!(entity instanceof LivingEntity target) || !target.isAlive()) return false;

            Vec3 pullDirection = center.subtract(target.getBoundingBox().getCenter());
            // Within about 0.35 blocks of the centre no push is applied, but the pull stays
            // active.
            if (pullDirection.lengthSqr() < 0.12D) return true;

            double resistance = Mth.clamp(target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 0.0D, 1.0D);
            // Level 3 with 0.4 knockback resistance gives (0.055 + 0.045) × 0.6 = 0.06 blocks per
            // tick; full resistance gives 0.
            double strength = (0.055D + level * 0.015D) * (1.0D - resistance);
            Vec3 impulse = pullDirection.normalize().scale(strength);
            target.push(impulse.x, impulse.y, impulse.z);
            // hurtMarked flags the velocity change so the server syncs it to clients.
            target.hurtMarked = true;

            if (target instanceof ServerPlayer player) {
                // Players control their own movement on the client, so they are also sent their
                // new motion directly.
                player.connection.send(new ClientboundSetEntityMotionPacket(player));
            }

            return true;
        }
    }
}
