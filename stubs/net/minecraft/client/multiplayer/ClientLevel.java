// Stand-in for Minecraft's ClientLevel: blocks that the host places (air elsewhere) and the particles added, recorded for the host.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public final List<ParticleOptions> addedParticles = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, new RegistryAccess());
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public void addAlwaysVisibleParticle(ParticleOptions particle, boolean ignoreRange, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        // Position, speeds and the range flag are ignored and only the options kept, where the
        // real level spawns the particle.
        addedParticles.add(particle);
    }
}
