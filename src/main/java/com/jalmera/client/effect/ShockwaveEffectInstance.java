/*
 * Holds one shockwave visual received from the server. The constructor clamps the payload into
 * fixed ranges, derives visual flags and timing, and anchors the effect to a game time. The
 * manager calls update each tick to refresh the age and drop expired effects. The emitter reads
 * the derived curves and uses the claim methods so each burst fires once per tick or once per
 * effect.
 */
package com.jalmera.client.effect;

import com.jalmera.network.ShockwavePayload;
import com.jalmera.network.ShockwaveVisualFlags;

import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

final class ShockwaveEffectInstance {
	private final Vec3 center;
	private final float maximumRadius;
	private final float strength;
	private final int enchantmentFlags;
	private final int shockwaveLevel;
	private final int echoLevel;
	private final int implosionLevel;
	private final int concussionLevel;
	private final ShockwaveVisualProfile visualProfile;
	private final int echoIndex;
	private final int expansionDuration;
	private final int duration;
	private final long startGameTime;
	private final long seed;
	private int age;
	private int lastParticleAge = Integer.MIN_VALUE;
	private boolean outerDebrisEmitted;
	private boolean rendered;

	ShockwaveEffectInstance(ShockwavePayload payload, long clientGameTime) {
		// Lifts the center 0.15 blocks above the impact point.
		this.center = new Vec3(payload.x(), payload.y() + 0.15D, payload.z());
		this.maximumRadius = Math.max(0.5F, payload.radius());
		this.strength = Mth.clamp(payload.strength(), 0.25F, 2.5F);
		this.shockwaveLevel = Math.max(0, payload.shockwaveLevel());
		this.echoLevel = Math.max(0, payload.echoLevel());
		this.implosionLevel = Math.max(0, payload.implosionLevel());
		this.concussionLevel = Math.max(0, payload.concussionLevel());
		int levelFlags = ShockwaveVisualFlags.fromLevels(this.shockwaveLevel, this.echoLevel, this.implosionLevel, this.concussionLevel);
		// Flags sent by the server are merged with flags computed from the levels, so a nonzero
		// level can turn its visual on by itself.
		this.enchantmentFlags = ShockwaveVisualFlags.sanitize(payload.enchantmentFlags() | levelFlags);
		this.visualProfile = ShockwaveVisualProfile.forFlags(this.enchantmentFlags);
		this.echoIndex = Math.max(0, payload.echoIndex());
		this.expansionDuration = Math.max(1, payload.durationTicks());
		// Twelve ticks past the expansion are kept for the fade-out; e.g. durationTicks 20 gives a
		// total lifetime of 32.
		this.duration = this.expansionDuration + 12;
		long initialAge = clientGameTime - payload.startGameTime();
		// A start time in the future or already past the lifetime is replaced by the client's
		// time, so the effect plays from age 0. E.g. with duration 32 and start 100, a client time
		// of 120 begins at age 20, but a client time of 140 restarts it.
		this.startGameTime = initialAge >= 0L && initialAge <= this.duration ? payload.startGameTime() : clientGameTime;
		this.seed = payload.seed();
	}

	boolean update(long clientGameTime) {
		long elapsed = Math.max(0L, clientGameTime - this.startGameTime);
		// Clamping before the int cast keeps very large gaps from overflowing.
		this.age = (int) Math.min(elapsed, Integer.MAX_VALUE);
		return this.age <= this.duration;
	}

	Vec3 center() {
		return this.center;
	}

	float maximumRadius() {
		return this.maximumRadius;
	}

	float strength() {
		return this.strength;
	}

	boolean implosion() {
		return this.implosionLevel > 0;
	}

	int enchantmentFlags() {
		return this.enchantmentFlags;
	}

	int shockwaveLevel() {
		return this.shockwaveLevel;
	}

	int echoLevel() {
		return this.echoLevel;
	}

	int implosionLevel() {
		return this.implosionLevel;
	}

	int concussionLevel() {
		return this.concussionLevel;
	}

	boolean hasVisual(int flag) {
		return (this.enchantmentFlags & flag) != 0;
	}

	ShockwaveVisualProfile visualProfile() {
		return this.visualProfile;
	}

	int echoIndex() {
		return this.echoIndex;
	}

	long seed() {
		return this.seed;
	}

	int age() {
		return this.age;
	}

	boolean claimParticleEmission() {
		// Allows at most one wavefront emission per tick of age, and none after expansion ends.
		if (this.age > this.expansionDuration || this.lastParticleAge == this.age) {
			return false;
		}
		this.lastParticleAge = this.age;
		return true;
	}

	boolean claimOuterDebrisEmission() {
		if (this.outerDebrisEmitted || this.age < this.expansionDuration) {
			return false;
		}
		this.outerDebrisEmitted = true;
		return true;
	}

	boolean markFirstRender() {
		if (this.rendered) {
			return false;
		}
		this.rendered = true;
		return true;
	}

	float visualAge(float partialTick) {
		return this.age + partialTick;
	}

	float expansionProgress(float partialTick) {
		// Ease-out cubic: fast early growth that slows near full radius; e.g. linear 0.5 gives 1 -
		// 0.125 = 0.875.
		float linear = Mth.clamp((this.age + partialTick) / this.expansionDuration, 0.0F, 1.0F);
		return 1.0F - (float) Math.pow(1.0F - linear, 3.0D);
	}

	float fade(float partialTick) {
		float visualAge = this.age + partialTick;
		float appear = smoothStep(Mth.clamp(visualAge / 1.25F, 0.0F, 1.0F));
		// Fades in over the first 1.25 ticks and out over the 12 ticks after expansion,
		// multiplying the two smoothstep curves.
		float disappear = 1.0F - smoothStep(Mth.clamp((visualAge - this.expansionDuration) / (this.duration - this.expansionDuration), 0.0F, 1.0F));
		return appear * disappear;
	}

	private static float smoothStep(float value) {
		return value * value * (3.0F - 2.0F * value);
	}
}
