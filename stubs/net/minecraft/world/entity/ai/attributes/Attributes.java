// Stand-in for Minecraft's Attributes: the attributes that the mod reads, and max health.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", 2.0D);
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = register("generic.knockback_resistance", 0.0D);
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", 20.0D);

    private Attributes() {
    }

    /**
     * Only a default here; Minecraft's are ranged attributes that clamp values to a minimum and
     * maximum.
     */
    private static Holder<Attribute> register(String name, double defaultValue) {
        return new Holder<>(ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(name)), new Attribute(defaultValue));
    }
}
