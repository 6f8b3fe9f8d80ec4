// Stand-in for Minecraft's DamageType: an entry of the damage type registry; its key is what the mod compares.
package net.minecraft.world.damagesource;

public final class DamageType {
}
