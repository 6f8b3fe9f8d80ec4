/*
 * Builds damage sources of the mod's shockwave damage type, resolving the type from the level's
 * registry on each call and wrapping it in a source that reports the blast weapon.
 */
package com.jalmera.registry;

import com.jalmera.JalmeRa;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Registry helpers for the Mace Enchantments damage types.
 */
public final class ModDamageTypes {
    public static final ResourceKey<DamageType> SHOCKWAVE = ResourceKey.create(Registries.DAMAGE_TYPE, JalmeRa.id("shockwave"));

    private ModDamageTypes() {
    }

    /**
     * Creates a damage source representing shockwave-based impacts.
     */
    public static DamageSource shockwave(ServerLevel level, @Nullable LivingEntity owner, ItemStack weapon, Vec3 origin) {
        // Both lookups throw if the damage type registry or the shockwave entry is missing from
        // the level's registry access.
        Holder<DamageType> type = level.registryAccess()
                .registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(SHOCKWAVE);

        // The weapon is copied so later changes to the held stack do not alter what this source
        // reports.
        return new ShockwaveDamageSource(type, owner, weapon.copy(), origin);
    }

    /**
     * Damage source implementation that remembers the weapon stack used for the blast.
     */
    private static final class ShockwaveDamageSource extends DamageSource {
        private final ItemStack weapon;

        private ShockwaveDamageSource(Holder<DamageType> type, @Nullable LivingEntity owner, ItemStack weapon, Vec3 origin) {
            // The owner serves as both causing and direct entity and may be null; origin sets the
            // source position.
            super(type, owner, owner, origin);
            this.weapon = weapon;
        }

        @Override
        public ItemStack getWeaponItem() {
            return this.weapon;
        }
    }
}
