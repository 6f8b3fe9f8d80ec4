// Stand-in for Minecraft's SoundEvents: the mace smash sounds.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent MACE_SMASH_GROUND = new SoundEvent(ResourceLocation.withDefaultNamespace("item.mace.smash_ground"));
    public static final SoundEvent MACE_SMASH_GROUND_HEAVY = new SoundEvent(ResourceLocation.withDefaultNamespace("item.mace.smash_ground_heavy"));

    private SoundEvents() {
    }
}
