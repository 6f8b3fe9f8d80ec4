// Stand-in for Minecraft's Enchantment: an entry of the data-driven enchantment registry; items hold levels by its key.
package net.minecraft.world.item.enchantment;

public final class Enchantment {
}
