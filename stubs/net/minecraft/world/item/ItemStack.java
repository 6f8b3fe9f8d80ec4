// Stand-in for Minecraft's ItemStack: an item with its enchantment levels.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR);

    private final Item item;
    private final Map<ResourceKey<Enchantment>, Integer> enchantments = new HashMap<>();

    public ItemStack(Item item) {
        this.item = item;
    }

    public boolean is(Item other) {
        return item == other;
    }

    /**
     * Overwrites any level; Minecraft's enchant keeps the higher of old and new level, capped at
     * 255.
     */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        enchantments.put(enchantment.key(), level);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return enchantments.getOrDefault(enchantment.key(), 0);
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item);
        copy.enchantments.putAll(enchantments);
        return copy;
    }
}
