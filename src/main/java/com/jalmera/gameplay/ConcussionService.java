/*
 * Applies Concussion to one living target as a set of vanilla status effects whose number and
 * strength grow with the level. Slowness is always added, Weakness and Mining Fatigue when their
 * computed strength is above zero, Nausea from level 4, and from level 5 one random beneficial
 * effect is stripped. Every effect shares a single duration built from the duration level, fall
 * distance and direct-hit flag and capped at 500 ticks. Strengths are worked out as displayed
 * levels, where 1 means level I, and addEffect turns them into zero-based amplifiers.
 */
package com.jalmera.gameplay;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

final class ConcussionService {
    /**
     * 500 ticks is 25 seconds at 20 ticks per second.
     */
    private static final int MAX_DURATION_TICKS = 500;

    private ConcussionService() {
    }

    static void apply(LivingEntity target, int effectLevel, int durationLevel, float fallDistance, boolean directHit) {
        // A zero or negative level applies nothing at all.
        if (effectLevel <= 0) return;

        int duration = calculateDuration(durationLevel, fallDistance, directHit);
        int directBonus = directHit ? 1 : 0;
        int highLevelBonus = Math.max(0, effectLevel - 5);
        // Level 7 on a direct hit gives min(7,4)=4, plus 2 from the high-level bonus, plus 1, so
        // Slowness VII; level 1 without a direct hit gives Slowness I.
        int slowness = Math.min(effectLevel, 4) + highLevelBonus + directBonus;
        addEffect(target, MobEffects.MOVEMENT_SLOWDOWN, duration, slowness);

        // Level 3 gives min(2,3)=2, so Weakness II; at level 1 only a direct hit gives Weakness,
        // raising 0 to 1.
        int weakness = effectLevel >= 2 ? Math.min(effectLevel - 1, 3) + highLevelBonus : 0;
        weakness += directBonus;
        if (weakness > 0) addEffect(target, MobEffects.WEAKNESS, duration, weakness);

        // Level 4 gives min(2,2)=2, so Mining Fatigue II; below level 3 only the direct-hit bonus
        // adds it.
        int miningFatigue = effectLevel >= 3 ? Math.min(effectLevel - 2, 2) + highLevelBonus : 0;
        miningFatigue += directBonus;
        if (miningFatigue > 0) addEffect(target, MobEffects.DIG_SLOWDOWN, duration, miningFatigue);

        if (effectLevel >= 4) addEffect(target, MobEffects.CONFUSION, duration, 1);
        if (effectLevel >= 5) removeRandomBeneficialEffect(target);
    }

    private static int calculateDuration(int level, float fallDistance, boolean directHit) {
        // Level 2 after an 8-block fall on a direct hit gives 3 + 2 + 4 = 9 seconds, then 12 with
        // the bonus, so 240 ticks.
        float seconds = 3.0F + fallDistance * 0.25F + level * 2.0F;
        if (directHit) {
            seconds += 3.0F;
        }

        // The cap applies after rounding: level 10 after a 40-block direct hit gives 36 seconds,
        // which is 720 ticks, clamped to 500.
        return Math.min(MAX_DURATION_TICKS, Math.round(seconds * 20.0F));
    }

    private static void addEffect(LivingEntity target, Holder<MobEffect> effect, int duration, int displayedLevel) {
        // Displayed level 1 becomes amplifier 0, and any displayed level of zero or below is also
        // held at 0.
        target.addEffect(new MobEffectInstance(effect, duration, Math.max(0, displayedLevel - 1)));
    }

    private static void removeRandomBeneficialEffect(LivingEntity target) {
        // Candidates are collected first, so removal happens only after the loop over the target's
        // active effects has finished.
        List<MobEffectInstance> beneficial = new ArrayList<>();
        for (MobEffectInstance effect : target.getActiveEffects()) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL) {
                beneficial.add(effect);
            }
        }

        if (!beneficial.isEmpty()) {
            // One beneficial effect is picked uniformly with the entity's own random source; if
            // there are none, nothing is removed.
            MobEffectInstance removed = beneficial.get(target.getRandom().nextInt(beneficial.size()));
            target.removeEffect(removed.getEffect());
        }
    }
}
