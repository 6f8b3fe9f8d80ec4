/*
 * Spawns the particles for a shockwave effect. emitInitial fires one-time bursts for each enabled
 * visual flag when the effect is added. emitWavefront runs each tick to trace the expanding ring,
 * the one-off outer debris once expansion finishes, and the per-flag extras. Angles start at a
 * phase taken from the effect's seed, and counts scale with radius and shrink with camera
 * distance. Some particle types are also gated by the client config switches.
 */
package com.jalmera.client.effect;

import com.jalmera.client.ClientConfig;
import com.jalmera.network.ShockwaveVisualFlags;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class ShockwaveParticleEmitter {
	private ShockwaveParticleEmitter() {
	}

	static void emitInitial(ClientLevel level, ShockwaveEffectInstance effect) {
		if (effect.hasVisual(ShockwaveVisualFlags.SHOCKWAVE)) {
			emitShockwaveSignal(level, effect);
		}
		if (effect.hasVisual(ShockwaveVisualFlags.ECHO)) {
			emitEchoSignal(level, effect);
		}
		if (effect.hasVisual(ShockwaveVisualFlags.IMPLOSION)) {
			emitImplosionSignal(level, effect);
		}
		if (effect.hasVisual(ShockwaveVisualFlags.CONCUSSION)) {
			emitConcussionSignal(level, effect);
		}
	}

	static void emitWavefront(ClientLevel level, ShockwaveEffectInstance effect) {
		if (!effect.claimParticleEmission()) {
			return;
		}

		// Radius uses the progress at the start of the tick. At age 0 the progress is 0, so the
		// first tick emits nothing, although that tick is already claimed.
		float radius = effect.maximumRadius() * effect.expansionProgress(0.0F);
		if (radius <= 0.05F) {
			return;
		}
		// Distance from the camera to the effect center feeds the count reductions in
		// particleCount and outerDebrisCount.
		double cameraDistance = effect.center().distanceTo(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition());

		emitGroundRing(level, effect, radius, particleCount(radius, cameraDistance, 8, 18));
		// Outer debris waits until expansion is complete and fires only once.
		if (effect.claimOuterDebrisEmission()) {
			emitOuterBlockDebris(level, effect, cameraDistance);
		}
		if (effect.hasVisual(ShockwaveVisualFlags.ECHO)) {
			emitEchoBands(level, effect, radius, cameraDistance);
		}
		if (effect.hasVisual(ShockwaveVisualFlags.IMPLOSION)) {
			emitImplosionSpiral(level, effect, radius, cameraDistance);
		}
		if (effect.hasVisual(ShockwaveVisualFlags.CONCUSSION)) {
			emitConcussionSparks(level, effect, radius, cameraDistance);
		}
	}

	private static void emitShockwaveSignal(ClientLevel level, ShockwaveEffectInstance effect) {
		emitCenterBlockDebris(level, effect);
		emitCenterGusts(level, effect);
		add(level, ParticleTypes.POOF, effect.center().add(0.0D, 0.08D, 0.0D), Vec3.ZERO);
		emitRadialSignal(level, effect, ParticleTypes.CLOUD, 6, 0.055D, false);
	}

	private static void emitCenterGusts(ClientLevel level, ShockwaveEffectInstance effect) {
		int count = centerBurstCount(effect);
		for (int index = 0; index < count; index++) {
			double angle = level.random.nextDouble() * Mth.TWO_PI;
			double distance = level.random.nextDouble() * 0.35D;
			Vec3 position = effect.center().add(Math.cos(angle) * distance, 0.08D, Math.sin(angle) * distance);
			add(level, ParticleTypes.GUST_EMITTER_LARGE, position, Vec3.ZERO);
		}
	}

	private static int centerBurstCount(ShockwaveEffectInstance effect) {
		// Radius beyond 1.5 is treated as fall height. E.g. radius 17.5 with an odd seed gives a
		// base of 2 plus 16/8, so 4 bursts; the result is capped at 5.
		float fallHeight = Math.max(0.0F, effect.maximumRadius() - 1.5F);
		int base = 1 + (int) Math.floorMod(effect.seed(), 2L);
		return Mth.clamp(base + (int) (fallHeight / 8.0F), 1, 5);
	}

	private static void emitCenterBlockDebris(ClientLevel level, ShockwaveEffectInstance effect) {
		ParticleOptions particle = groundParticle(level, effect.center());
		if (particle == null) {
			return;
		}

		// One burst gives 25 particles, which is raised to 28; five bursts give 53.
		int count = Mth.clamp(18 + centerBurstCount(effect) * 7, 28, 86);
		// Speed grows with radius past 1.5, reaching triple at a radius of 25.5 or more.
		double speedScale = 1.0D + Math.min(2.0D, Math.max(0.0F, effect.maximumRadius() - 1.5F) / 12.0D);
		for (int index = 0; index < count; index++) {
			double angle = level.random.nextDouble() * Mth.TWO_PI;
			// Raising the random value to the power 2.4 bunches positions near the center, within
			// 1.15 blocks.
			double denseRadius = Math.pow(level.random.nextDouble(), 2.4D) * 1.15D;
			Vec3 position = effect.center().add(Math.cos(angle) * denseRadius, 0.14D, Math.sin(angle) * denseRadius);
			double speed = (0.045D + level.random.nextDouble() * 0.16D) * speedScale;
			Vec3 velocity = new Vec3(
					Math.cos(angle) * speed,
					0.055D + level.random.nextDouble() * 0.16D,
					Math.sin(angle) * speed);
			add(level, particle, position, velocity);
		}
	}

	private static void emitOuterBlockDebris(ClientLevel level, ShockwaveEffectInstance effect, double cameraDistance) {
		ParticleOptions particle = groundParticle(level, effect.center());
		if (particle == null) {
			return;
		}

		float radius = effect.maximumRadius();
		int count = outerDebrisCount(radius, cameraDistance);
		double phase = seedPhase(effect);
		for (int index = 0; index < count; index++) {
			// Angles are evenly spaced with slight Gaussian jitter, and particles scatter about
			// half a block inside or outside the full radius.
			double angle = Mth.TWO_PI * index / count + phase + level.random.nextGaussian() * 0.025D;
			double ringOffset = level.random.nextGaussian() * 0.48D + (level.random.nextDouble() - 0.5D) * 0.42D;
			Vec3 normal = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
			Vec3 position = effect.center()
					.add(normal.scale(radius + ringOffset))
					.add(0.0D, 0.06D + level.random.nextDouble() * 0.16D, 0.0D);
			double outwardSpeed = 0.018D + level.random.nextDouble() * 0.07D;
			double liftSpeed = 0.035D + level.random.nextDouble() * 0.13D;
			Vec3 velocity = normal.scale(outwardSpeed).add(0.0D, liftSpeed, 0.0D);
			add(level, particle, position, velocity);
		}
	}

	private static int outerDebrisCount(float radius, double cameraDistance) {
		// E.g. radius 10 gives 310. The base is kept within 220..420, then cut to 72% beyond 64
		// blocks or halved beyond 128, with floors of 150 and 110.
		int count = Mth.clamp(Math.round(190.0F + radius * 12.0F), 220, 420);
		if (cameraDistance > 128.0D) {
			return Math.max(110, count / 2);
		}
		if (cameraDistance > 64.0D) {
			return Math.max(150, Math.round(count * 0.72F));
		}
		return count;
	}

	private static ParticleOptions groundParticle(ClientLevel level, Vec3 center) {
		// Starts 0.2 blocks below the center and scans down up to five blocks for the first
		// non-air block, whose state colors the debris; null means no debris.
		BlockPos start = BlockPos.containing(center.x, center.y - 0.2D, center.z);
		for (int offset = 0; offset <= 4; offset++) {
			BlockPos pos = start.below(offset);
			BlockState state = level.getBlockState(pos);
			if (!state.isAir()) {
				return new BlockParticleOption(ParticleTypes.DUST_PILLAR, state);
			}
		}
		return null;
	}

	private static void emitEchoSignal(ClientLevel level, ShockwaveEffectInstance effect) {
		// E.g. echo level 2 gives 12 poofs and 3 glow particles.
		int count = 8 + effect.echoLevel() * 2;
		emitRadialSignal(level, effect, ParticleTypes.POOF, count, 0.035D, false);
		if (ClientConfig.echoGlowParticles()) {
			emitRadialSignal(level, effect, ParticleTypes.END_ROD, Math.max(3, count / 4), 0.02D, true);
		}
	}

	private static void emitImplosionSignal(ClientLevel level, ShockwaveEffectInstance effect) {
		if (!ClientConfig.implosionPurpleParticles()) {
			return;
		}

		int count = 8 + Math.min(10, effect.implosionLevel() * 2);
		double phase = seedPhase(effect);
		for (int index = 0; index < count; index++) {
			double angle = Mth.TWO_PI * index / count + phase;
			// Alternating indices point upward and slightly downward before normalizing, and the
			// negative velocity sends the particles back toward the center.
			double height = (index & 1) == 0 ? 0.35D : -0.15D;
			Vec3 radial = new Vec3(Math.cos(angle), height, Math.sin(angle)).normalize();
			Vec3 position = effect.center().add(radial.scale(0.95D));
			add(level, ParticleTypes.REVERSE_PORTAL, position, radial.scale(-0.14D));
		}
	}

	private static void emitConcussionSignal(ClientLevel level, ShockwaveEffectInstance effect) {
		if (!ClientConfig.concussionCritParticles()) {
			return;
		}

		int count = 8 + Math.min(10, effect.concussionLevel() * 2);
		// E.g. concussion level 3 gives a count of 14 and 7 crits; the count caps at 18, so there
		// are at most 9.
		emitRadialSignal(level, effect, ParticleTypes.CRIT, Math.max(4, count / 2), 0.12D, true);
	}

	private static void emitRadialSignal(
			ClientLevel level,
			ShockwaveEffectInstance effect,
			ParticleOptions particle,
			int count,
			double speed,
			boolean lift) {
		double phase = seedPhase(effect);
		for (int index = 0; index < count; index++) {
			double angle = Mth.TWO_PI * index / count + phase;
			// A small vertical component tilts the rays upward, and lift steepens it; particles
			// start 0.28 blocks out.
			Vec3 radial = new Vec3(Math.cos(angle), lift ? 0.24D : 0.12D, Math.sin(angle)).normalize();
			add(level, particle, effect.center().add(radial.scale(0.28D)), radial.scale(speed));
		}
	}

	private static void emitGroundRing(ClientLevel level, ShockwaveEffectInstance effect, float radius, int count) {
		// The phase rotates backward with age, so the ring's particle positions shift from tick to
		// tick.
		double phase = seedPhase(effect) * 0.5D - effect.age() * 0.18D;
		for (int index = 0; index < count; index++) {
			double angle = Mth.TWO_PI * index / count + phase;
			Vec3 normal = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
			Vec3 position = effect.center().add(normal.scale(radius)).add(0.0D, -0.08D, 0.0D);
			add(level, ParticleTypes.CLOUD, position, normal.scale(0.01D).add(0.0D, 0.012D, 0.0D));
		}
	}

	private static void emitEchoBands(ClientLevel level, ShockwaveEffectInstance effect, float radius, double cameraDistance) {
		// One band at echo level 0 and two at any higher level, at 86% and 96% of the wavefront
		// radius.
		int bands = Mth.clamp(1 + effect.echoLevel(), 1, 2);
		int points = particleCount(radius, cameraDistance, 5, 9);
		for (int band = 0; band < bands; band++) {
			float bandRadius = radius * (0.86F + band * 0.10F);
			for (int index = 0; index < points; index++) {
				double angle = Mth.TWO_PI * index / points + seedPhase(effect);
				Vec3 position = effect.center().add(Math.cos(angle) * bandRadius, 0.05D, Math.sin(angle) * bandRadius);
				add(level, ParticleTypes.POOF, position, new Vec3(0.0D, 0.01D, 0.0D));
			}
		}
	}

	private static void emitImplosionSpiral(ClientLevel level, ShockwaveEffectInstance effect, float radius, double cameraDistance) {
		// Only ages up to 2 get the spiral; in practice that means ages 1 and 2, since at age 0
		// the radius is zero upstream.
		if (!ClientConfig.implosionPurpleParticles() || effect.age() > 2) {
			return;
		}
		int count = particleCount(radius, cameraDistance, 4, 8 + effect.implosionLevel());
		for (int index = 0; index < count; index++) {
			double progress = (index + 0.5D) / count;
			// Two full turns are spread over the count points, advanced 0.58 radians per tick of
			// age.
			double angle = progress * Mth.TWO_PI * 2.0D + effect.age() * 0.58D + seedPhase(effect);
			Vec3 normal = new Vec3(Math.cos(angle), 0.10D, Math.sin(angle)).normalize();
			Vec3 position = effect.center().add(normal.scale(radius * 0.92D));
			add(level, ParticleTypes.REVERSE_PORTAL, position, normal.scale(-0.12D));
		}
	}

	private static void emitConcussionSparks(ClientLevel level, ShockwaveEffectInstance effect, float radius, double cameraDistance) {
		if (!ClientConfig.concussionCritParticles()) {
			return;
		}
		// The lower bound of 5 means levels 0 and 1 both give 5; level 6 and above give 10.
		int desired = Mth.clamp(4 + effect.concussionLevel(), 5, 10);
		int count = distanceAdjusted(desired, cameraDistance);
		for (int index = 0; index < count; index++) {
			double angle = Mth.TWO_PI * index / count + seedPhase(effect);
			Vec3 normal = new Vec3(Math.cos(angle), 0.16D, Math.sin(angle)).normalize();
			Vec3 position = effect.center().add(normal.scale(radius * 1.04D));
			add(level, ParticleTypes.CRIT, position, normal.scale(0.045D));
		}
	}

	private static int particleCount(float radius, double distance, int minimum, int maximum) {
		// E.g. radius 7 with bounds 8..18 gives round(15) = 15. Radius is capped at 20, so large
		// waves usually hit the maximum.
		int desired = Mth.clamp(Math.round(minimum + Math.min(radius, 20.0F)), minimum, maximum);
		return distanceAdjusted(desired, distance);
	}

	private static int distanceAdjusted(int count, double distance) {
		// Beyond 128 blocks the count drops to a quarter with a floor of 4, beyond 64 to half with
		// a floor of 6; the floors can raise small counts above the request.
		if (distance > 128.0D) {
			return Math.max(4, count / 4);
		}
		if (distance > 64.0D) {
			return Math.max(6, count / 2);
		}
		return count;
	}

	private static double seedPhase(ShockwaveEffectInstance effect) {
		// Maps the seed into 4096 steps of a full circle; floorMod keeps negative seeds in range.
		return Math.floorMod(effect.seed(), 4096L) / 4096.0D * Mth.TWO_PI;
	}

	private static void add(ClientLevel level, ParticleOptions particle, Vec3 position, Vec3 velocity) {
		// Uses the always-visible spawn path with its range-ignoring flag set, so distant effects
		// still show particles.
		level.addAlwaysVisibleParticle(particle, true,
				position.x, position.y, position.z,
				velocity.x, velocity.y, velocity.z);
	}
}
