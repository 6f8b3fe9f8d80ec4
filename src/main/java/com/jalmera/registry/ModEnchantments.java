/*
 * Holds resource keys for the four mod enchantments and reads a stack's level for one of them
 * through the enchantment registry of the given registry access.
 */
package com.jalmera.registry;

import com.jalmera.JalmeRa;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Convenience helpers for resolving the custom enchantment resource keys.
 */
public final class ModEnchantments {
    public static final ResourceKey<Enchantment> SHOCKWAVE = key("shockwave");
    public static final ResourceKey<Enchantment> ECHO = key("echo");
    public static final ResourceKey<Enchantment> IMPLOSION = key("implosion");
    public static final ResourceKey<Enchantment> CONCUSSION = key("concussion");

    private ModEnchantments() {
    }

    /**
     * Retrieve the enchantment level for the supplied enchantment key and item stack.
     */
    public static int getLevel(RegistryAccess registryAccess, ItemStack stack, ResourceKey<Enchantment> enchantment) {
        // Throws if the enchantment registry is absent, and getHolderOrThrow below throws if the
        // key is not registered, rather than reporting level zero.
        Registry<Enchantment> registry = registryAccess.registryOrThrow(Registries.ENCHANTMENT);
        return stack.getEnchantmentLevel(registry.getHolderOrThrow(enchantment));
    }

    /**
     * Keys are namespaced by JalmeRa.id with the given path.
     */
    private static ResourceKey<Enchantment> key(String path) {
        return ResourceKey.create(Registries.ENCHANTMENT, JalmeRa.id(path));
    }
}
