/*
 * Client-only entry point that subscribes the effect manager's per-tick update and the world
 * renderer's level-stage hook to the game event bus, then logs that they are registered.
 */
package com.jalmera.client;

import com.jalmera.JalmeRa;
import com.jalmera.client.effect.ShockwaveEffectManager;
import com.jalmera.client.effect.ShockwaveWorldRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = JalmeRa.MOD_ID, dist = Dist.CLIENT)
public final class JalmeRaClient {
	public JalmeRaClient() {
		NeoForge.EVENT_BUS.addListener(ShockwaveEffectManager::onClientTick);
		NeoForge.EVENT_BUS.addListener(ShockwaveWorldRenderer::onRenderLevelStage);

		JalmeRa.LOGGER.info("Shockwave client effects registered");
	}
}
