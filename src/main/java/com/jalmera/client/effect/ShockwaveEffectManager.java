/*
 * Keeps a bounded list of live shockwave effects for the current client level. add creates an
 * effect from a payload and fires its opening particles. The client tick ages each effect, emits
 * its wavefront and removes expired ones. The list is cleared whenever the level changes or is
 * gone.
 */
package com.jalmera.client.effect;

import com.jalmera.network.ShockwavePayload;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.ClientTickEvent;

public final class ShockwaveEffectManager {
	private static final int MAX_ACTIVE_EFFECTS = 64;
	private static final List<ShockwaveEffectInstance> ACTIVE = new ArrayList<>();
	private static ClientLevel activeLevel;

	private ShockwaveEffectManager() {
	}

	public static void add(ShockwavePayload payload) {
		ClientLevel level = Minecraft.getInstance().level;
		if (level == null) {
			return;
		}

		switchLevel(level);
		ShockwaveEffectInstance effect = new ShockwaveEffectInstance(payload, level.getGameTime());
		// Effects already expired on arrival are dropped; at the cap of 64 the oldest entry is
		// evicted first.
		if (effect.update(level.getGameTime())) {
			if (ACTIVE.size() >= MAX_ACTIVE_EFFECTS) {
				ACTIVE.removeFirst();
			}
			ACTIVE.add(effect);
			ShockwaveParticleEmitter.emitInitial(level, effect);
			ShockwaveParticleEmitter.emitWavefront(level, effect);
		}
	}

	public static void onClientTick(ClientTickEvent.Post event) {
		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.level == null) {
			ACTIVE.clear();
			activeLevel = null;
			return;
		}

		switchLevel(minecraft.level);
		Iterator<ShockwaveEffectInstance> iterator = ACTIVE.iterator();
		while (iterator.hasNext()) {
			ShockwaveEffectInstance effect = iterator.next();
			if (!effect.update(minecraft.level.getGameTime())) {
				iterator.remove();
			} else {
				ShockwaveParticleEmitter.emitWavefront(minecraft.level, effect);
			}
		}
	}

	/**
	 * Returns the live list itself, so readers see the changes made at tick time.
	 */
	static List<ShockwaveEffectInstance> activeEffects() {
		return ACTIVE;
	}

	private static void switchLevel(ClientLevel level) {
		if (activeLevel != level) {
			ACTIVE.clear();
			activeLevel = level;
		}
	}
}
