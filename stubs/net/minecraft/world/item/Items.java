// Stand-in for Minecraft's Items: the mace, and air and a stick for the host.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item MACE = new Item("minecraft:mace");
    public static final Item STICK = new Item("minecraft:stick");

    private Items() {
    }
}
