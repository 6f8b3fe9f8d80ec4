// Stand-in for Minecraft's ParticleTypes: the particle types that the mod adds.
package net.minecraft.core.particles;

/**
 * Eight types only, each a plain object built from its name, unlike the game's list, which
 * registers far more.
 */
public final class ParticleTypes {
    public static final SimpleParticleType POOF = new SimpleParticleType("poof");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType("reverse_portal");
    public static final SimpleParticleType GUST_EMITTER_LARGE = new SimpleParticleType("gust_emitter_large");
    public static final ParticleType<BlockParticleOption> DUST_PILLAR = new ParticleType<>("dust_pillar");
    public static final ParticleType<DustParticleOptions> DUST = new ParticleType<>("dust");

    private ParticleTypes() {
    }
}
