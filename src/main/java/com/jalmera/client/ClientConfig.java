/*
 * Defines three client-side switches, each defaulting to true, that gate the Echo, Concussion and
 * Implosion particle visuals. The static block builds them under one config section, and the
 * accessors read their current values.
 */
package com.jalmera.client;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
	public static final ModConfigSpec SPEC;
	public static final ModConfigSpec.BooleanValue ENABLE_ECHO_GLOW_PARTICLES;
	public static final ModConfigSpec.BooleanValue ENABLE_CONCUSSION_CRIT_PARTICLES;
	public static final ModConfigSpec.BooleanValue ENABLE_IMPLOSION_PURPLE_PARTICLES;

	static {
		ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
		// Keys defined between push and pop are nested under the shockwave_particles section.
		builder.push("shockwave_particles");
		ENABLE_ECHO_GLOW_PARTICLES = builder
				.comment("Enable the glowing End Rod particles used by Echo visuals.")
				.define("enableEchoGlowParticles", true);
		ENABLE_CONCUSSION_CRIT_PARTICLES = builder
				.comment("Enable the critical-hit particles used by Concussion visuals.")
				.define("enableConcussionCritParticles", true);
		ENABLE_IMPLOSION_PURPLE_PARTICLES = builder
				.comment("Enable the purple Reverse Portal particles used by Implosion visuals.")
				.define("enableImplosionPurpleParticles", true);
		builder.pop();
		SPEC = builder.build();
	}

	private ClientConfig() {
	}

	/**
	 * Reads the value on every call rather than caching it here, so callers see the currently
	 * loaded setting.
	 */
	public static boolean echoGlowParticles() {
		return ENABLE_ECHO_GLOW_PARTICLES.getAsBoolean();
	}

	public static boolean concussionCritParticles() {
		return ENABLE_CONCUSSION_CRIT_PARTICLES.getAsBoolean();
	}

	public static boolean implosionPurpleParticles() {
		return ENABLE_IMPLOSION_PURPLE_PARTICLES.getAsBoolean();
	}
}
