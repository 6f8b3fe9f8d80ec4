/*
 * Checks, in one test, that mod start-up has left its pieces in place: the gameplay and client
 * config defaults read back, the shockwave payload has a clientbound registration, and a 12-block
 * fall plus one tick plays one sound and records at least one draw.
 */
package com.jalmera;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmera.client.ClientConfig;
import com.jalmera.example.ExampleHost.Scene;
import com.jalmera.gameplay.GameplayConfig;
import com.jalmera.network.ShockwavePayload;
import com.mojang.blaze3d.vertex.BufferUploader;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void modClassesRegisterConfigsPayloadAndListeners() {
        // The example host constructs JalmeRa and JalmeRaClient as FML does, once per JVM
        Scene scene = new Scene(1, 0, 0, 0);

        assertEquals(5.0F, GameplayConfig.minimumFallDistance());
        assertTrue(ClientConfig.echoGlowParticles());
        assertDoesNotThrow(() -> PayloadRegistrar.clientbound(ShockwavePayload.TYPE));

        // Cleared first so the non-empty check counts only draws made after this point, during the
        // scene's tick.
        BufferUploader.DRAWS.clear();
        scene.fall(12.0F, false);
        scene.tick();
        assertEquals(1, scene.level.playedSounds.size());
        assertFalse(BufferUploader.DRAWS.isEmpty());
        // Posts the server-stopped event at the end, as the other test classes do after each test.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
