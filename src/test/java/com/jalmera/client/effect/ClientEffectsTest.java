/*
 * Tests the client side of a shockwave through the example host: which players get the payload and
 * how long the client effect lives, how the client config toggles change the particle types added,
 * and which textured and untextured draws each render stage makes. Each test builds a Scene from
 * levels for shockwave, echo, implosion and concussion, makes the player fall 12 blocks and ticks
 * it. Two helpers turn such a scene into its set of particle type names or its list of draws.
 */
package com.jalmera.client.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmera.example.ExampleHost;
import com.jalmera.example.ExampleHost.Scene;
import com.jalmera.network.ShockwavePayload;
import com.jalmera.network.ShockwaveVisualFlags;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientEffectsTest {
    @AfterEach
    void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    @Test
    void wavePayloadReachesNearbyClientsAndStartsAnEffectUntilItsDurationEnds() {
        // Levels shockwave 1, echo 0, implosion 2 and concussion 3, so the payload's flags hold
        // the shockwave, implosion and concussion bits and no echo bit.
        Scene scene = new Scene(1, 0, 2, 3);
        // A second player 64 blocks away on x, checked below to receive no packet from this
        // landing.
        ServerPlayer far = new ServerPlayer(scene.level, "Alex");
        far.setPos(64.5D, 0.0D, 0.5D);
        scene.server.getPlayerList().placeNewPlayer(far);
        scene.fall(12.0F, false);
        scene.tick();

        // The first packet sent to the falling player is cast to the custom-payload packet, then
        // to the shockwave payload; an empty list or another packet type fails here with an
        // exception.
        ShockwavePayload payload = (ShockwavePayload) ((ClientboundCustomPayloadPacket) scene.player.connection.sentPackets.getFirst()).payload();
        assertEquals(13.5F, payload.radius());
        assertEquals(ShockwaveVisualFlags.SHOCKWAVE | ShockwaveVisualFlags.IMPLOSION | ShockwaveVisualFlags.CONCUSSION, payload.enchantmentFlags());
        assertTrue(far.connection.sentPackets.isEmpty());
        assertEquals(1, ShockwaveEffectManager.activeEffects().size());
        assertEquals(13.5F, ShockwaveEffectManager.activeEffects().getFirst().maximumRadius());
        // 8 ticks of expansion and 12 of fading
        scene.ticks(19);
        // After 1 + 19 = 20 ticks the effect still counts as active; only the next, the 21st,
        // removes it.
        assertEquals(1, ShockwaveEffectManager.activeEffects().size());
        scene.tick();
        assertTrue(ShockwaveEffectManager.activeEffects().isEmpty());
    }

    @Test
    void clientTogglesTurnOffOnlyTheirParticles() throws IOException {
        // All seven particle types that a scene with every enchantment at level 1 adds under the
        // default client config.
        Set<String> all = Set.of("cloud", "crit", "dust_pillar", "end_rod", "gust_emitter_large", "poof", "reverse_portal");
        assertEquals(all, particleTypes());
        // Written into the working directory's config folder, then read by reloading the host's
        // container.
        Path file = Path.of("config", "mace_enchantments-client.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                [shockwave_particles]
                enableEchoGlowParticles = false
                enableConcussionCritParticles = false
                enableImplosionPurpleParticles = false
                """);
        try {
            ExampleHost.CONTAINER.reloadConfigs();
            // Crit, end_rod and reverse_portal disappear while the other four types stay.
            assertEquals(Set.of("cloud", "dust_pillar", "gust_emitter_large", "poof"), particleTypes());
        } finally {
            // Deleting the file and reloading again in finally runs whether or not the assertion
            // passed.
            Files.delete(file);
            ExampleHost.CONTAINER.reloadConfigs();
        }
    }

    @Test
    void afterParticlesDrawsTheShellTheRingAndTheLayersOfTheEffectsFlags() {
        // Shell, ring, then three echo bands and the ghost ring, the implosion meridians, the concussion spokes
        assertEquals(List.of("shell 4800", "ring 480", "480", "480", "480", "480", "1920", "168"), draws(1, 2, 2, 3, RenderLevelStageEvent.Stage.AFTER_PARTICLES));
        // With echo, implosion and concussion at 0, only the shell and the ring are drawn.
        assertEquals(List.of("shell 4800", "ring 480"), draws(1, 0, 0, 0, RenderLevelStageEvent.Stage.AFTER_PARTICLES));
        // The AFTER_SKY stage draws nothing, even with the layers of the first case enabled.
        assertEquals(List.of(), draws(1, 2, 2, 3, RenderLevelStageEvent.Stage.AFTER_SKY));
    }

    /**
     * Builds a scene with every enchantment at level 1, falls 12 blocks, runs ten ticks and
     * returns the distinct type names of the particles added to the client level.
     */
    private static Set<String> particleTypes() {
        Scene scene = new Scene(1, 1, 1, 1);
        scene.fall(12.0F, false);
        scene.ticks(10);
        return scene.clientLevel.addedParticles.stream()
                .map(particle -> particle.getType().toString())
                .collect(Collectors.toSet());
    }

    /**
     * One tick after a 12-block fall starts the effect, DRAWS is then cleared so only the render's
     * draws count, and each draw becomes its texture name after "shockwave_" plus a space, then
     * its vertex count: a path ending shockwave_shell.png with 4800 vertices reads "shell 4800",
     * an untextured draw just "480".
     */
    private static List<String> draws(int shockwave, int echo, int implosion, int concussion, RenderLevelStageEvent.Stage stage) {
        Scene scene = new Scene(shockwave, echo, implosion, concussion);
        scene.fall(12.0F, false);
        scene.tick();
        BufferUploader.DRAWS.clear();
        scene.render(stage);
        return BufferUploader.DRAWS.stream()
                .map(draw -> (draw.texture() == null ? "" : draw.texture().getPath().replaceAll(".*shockwave_(\\w+)\\.png", "$1 ")) + draw.vertices())
                .toList();
    }
}
