// Stand-in for Minecraft's DamageTypeTags: the vanilla damage type tags that the mod checks.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FALL = new TagKey<>(ResourceLocation.withDefaultNamespace("is_fall"), Set.of(DamageTypes.FALL));
    public static final TagKey<DamageType> IS_PLAYER_ATTACK = new TagKey<>(ResourceLocation.withDefaultNamespace("is_player_attack"), Set.of(DamageTypes.PLAYER_ATTACK));

    private DamageTypeTags() {
    }
}
