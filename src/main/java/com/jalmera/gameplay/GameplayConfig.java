/*
 * Builds a NeoForge config spec with six numeric settings under the "shockwave_gameplay" section
 * and exposes each one through a static float getter. The settings control the minimum fall
 * distance that triggers Shockwave, its radius, and its damage. SPEC is built once in the static
 * initializer. The getters read values from the loaded config, so the spec has to be registered
 * with the mod before they are called.
 */
package com.jalmera.gameplay;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Configurable gameplay numbers.
 */
public final class GameplayConfig {
    /**
     * This is the built spec that the mod registers as its config.
     */
    public static final ModConfigSpec SPEC;

    private static final ModConfigSpec.DoubleValue MINIMUM_FALL_DISTANCE;
    private static final ModConfigSpec.DoubleValue RADIUS_BASE;
    private static final ModConfigSpec.DoubleValue RADIUS_PER_FALL_BLOCK;
    private static final ModConfigSpec.DoubleValue DAMAGE_BASE_OFFSET;
    private static final ModConfigSpec.DoubleValue DAMAGE_FALL_BONUS_MULTIPLIER;
    private static final ModConfigSpec.DoubleValue DAMAGE_RECEIVED_FALL_MULTIPLIER;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // The push and pop calls nest every key below under the "shockwave_gameplay" section.
        builder.push("shockwave_gameplay");
        MINIMUM_FALL_DISTANCE = builder
                .comment("Minimum fall distance required to trigger Shockwave. Current default: 5 blocks.")
                .defineInRange("minimumFallDistance", 5.0D, 0.0D, 1024.0D);
        // The configured radius presumably grows linearly, radiusBase plus radiusPerFallBlock per
        // block of fall; with the defaults, a 10-block fall would give 1.5 + 10 = 11.5 blocks.
        RADIUS_BASE = builder
                .comment("Base Shockwave radius before fall-distance scaling. Current default: 1.5 blocks.")
                .defineInRange("radiusBase", 1.5D, 0.0D, 1024.0D);
        RADIUS_PER_FALL_BLOCK = builder
                .comment("Radius gained per effective fall-distance block. Current default: 1.0.")
                .defineInRange("radiusPerFallBlock", 1.0D, 0.0D, 1024.0D);
        // This is the only setting that may be negative, within −1024 to 1024; the default −10
        // lowers the base damage.
        DAMAGE_BASE_OFFSET = builder
                .comment("Flat damage added to the mace/enchantment base damage before fall bonus. Current default: -10.")
                .defineInRange("damageBaseOffset", -10.0D, -1024.0D, 1024.0D);
        DAMAGE_FALL_BONUS_MULTIPLIER = builder
                .comment("Multiplier for the vanilla mace fall-based bonus part. Current default: 1.0.")
                .defineInRange("damageFallBonusMultiplier", 1.0D, 0.0D, 1024.0D);
        // With the default of 0.75, a player who took 8 fall damage would add 6 to the Shockwave
        // damage.
        DAMAGE_RECEIVED_FALL_MULTIPLIER = builder
                .comment("Multiplier for received fall damage added to Shockwave damage. Current default: 0.75.")
                .defineInRange("damageReceivedFallMultiplier", 0.75D, 0.0D, 1024.0D);
        builder.pop();

        SPEC = builder.build();
    }

    private GameplayConfig() {
    }

    public static float minimumFallDistance() {
        // Each getter reads the current config value on every call and narrows the double to a
        // float.
        return MINIMUM_FALL_DISTANCE.get().floatValue();
    }

    public static float radiusBase() {
        return RADIUS_BASE.get().floatValue();
    }

    public static float radiusPerFallBlock() {
        return RADIUS_PER_FALL_BLOCK.get().floatValue();
    }

    public static float damageBaseOffset() {
        return DAMAGE_BASE_OFFSET.get().floatValue();
    }

    public static float damageFallBonusMultiplier() {
        return DAMAGE_FALL_BONUS_MULTIPLIER.get().floatValue();
    }

    public static float damageReceivedFallMultiplier() {
        return DAMAGE_RECEIVED_FALL_MULTIPLIER.get().floatValue();
    }
}
