// Stand-in for Minecraft's Item: an item type by id.
package net.minecraft.world.item;

public record Item(String id) {
}
