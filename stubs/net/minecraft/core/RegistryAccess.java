// Stand-in for Minecraft's RegistryAccess: the server's data-driven registries (damage types, enchantments).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public RegistryAccess() {
        // Only these two registries exist; the real server holds many more, loaded from data
        // packs.
        registries.put(Registries.DAMAGE_TYPE, new Registry<>(Registries.DAMAGE_TYPE, DamageType::new));
        registries.put(Registries.ENCHANTMENT, new Registry<>(Registries.ENCHANTMENT, Enchantment::new));
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<E>) registry;
    }
}
