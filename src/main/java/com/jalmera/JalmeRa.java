/*
 * Serves as the common entry point: on construction it registers a client config spec and a common
 * config spec. It also hooks payload registration onto the mod event bus and wires the gameplay
 * event handlers onto the global NeoForge bus. The id helper builds resource locations under the
 * mod's namespace.
 */
package com.jalmera;

import com.jalmera.client.ClientConfig;
import com.jalmera.gameplay.GameplayConfig;
import com.jalmera.gameplay.MaceEnchantmentEvents;
import com.jalmera.network.ModNetworking;
import com.mojang.logging.LogUtils;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(JalmeRa.MOD_ID)
public final class JalmeRa {
	public static final String MOD_ID = "mace_enchantments";

	public static final Logger LOGGER = LogUtils.getLogger();

	public JalmeRa(IEventBus modEventBus, ModContainer modContainer) {
		modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
		modContainer.registerConfig(ModConfig.Type.COMMON, GameplayConfig.SPEC);
		modEventBus.addListener(ModNetworking::registerPayloads);

		MaceEnchantmentEvents.register(NeoForge.EVENT_BUS);
	}

	/**
	 * Prefixes the path with MOD_ID, so id("x") yields mace_enchantments:x.
	 */
	public static ResourceLocation id(String path) {
		return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
	}
}
