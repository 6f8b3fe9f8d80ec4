// Stand-in for Minecraft's ParticleOptions: a particle to add, by type.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
