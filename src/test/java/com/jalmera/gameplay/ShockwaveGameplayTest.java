/*
 * Drives whole server-side scenes through the event bus and checks the shockwave rules by the
 * mobs' health and motion, the sounds played and the packets sent. Each test builds a Scene from
 * levels for shockwave, echo, implosion and concussion, makes the player fall, ticks the scene and
 * reads the results; two helpers read effect amplifiers and slowness duration. Together the tests
 * cover which targets a landing wave hits, when no wave starts, how fall damage is capped and
 * shared into the wave, smash-started waves, echo timing and strength, implosion pulls, concussion
 * tiers, config overrides, and cleanup on logout and server stop.
 */
package com.jalmera.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalmera.example.ExampleHost;
import com.jalmera.example.ExampleHost.Scene;
import com.jalmera.registry.ModDamageTypes;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ShockwaveGameplayTest {
    /**
     * Full wave damage from a 12-block landing: 0 base (6 - 10), 22 + 4 smash bonus, 9 fall damage x 0.75.
     */
    private static final float LANDING_DAMAGE = 32.75F;

    @AfterEach
    void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    @Test
    void landingWaveHitsEachTargetOnceAndSparesThePlayerAndItsOwn() {
        // Besides the host's own mobs, adds a marker armor stand, an ally on the player's team
        // "red" and a spectator player, all of which must come through unhurt.
        Scene scene = new Scene(1, 0, 0, 0);
        ArmorStand marker = new ArmorStand(scene.level);
        marker.setMarker(true);
        scene.mobs.put("marker", marker);
        scene.mobs.put("ally", new LivingEntity(scene.level));
        scene.mobs.get("ally").setTeam("red");
        scene.player.setTeam("red");
        scene.place("marker", 0.5D, -2.5D);
        scene.place("ally", -3.5D, 0.5D);
        ServerPlayer spectator = new ServerPlayer(scene.level, "Alex");
        spectator.setSpectator(true);
        spectator.setPos(0.5D, 0.0D, 4.5D);
        scene.server.getPlayerList().placeNewPlayer(spectator);

        scene.fall(12.0F, false);
        scene.tick();
        LivingEntity near = scene.mobs.get("near zombie");
        assertTrue(near.getDeltaMovement().x > 0.0D);
        assertTrue(near.getLastDamageSource().is(ModDamageTypes.SHOCKWAVE));
        // Ten more ticks show each hit target loses exactly one landing's damage, 100 - 32.75 =
        // 67.25; a second hit would go below that.
        scene.ticks(10);

        assertEquals(100.0F - LANDING_DAMAGE, near.getHealth(), 1.0E-3F);
        assertEquals(100.0F - LANDING_DAMAGE, scene.mobs.get("middle zombie").getHealth(), 1.0E-3F);
        // The far zombie, the wolf, the marker and the team ally must each end at their own
        // maximum health; the name serves as the failure message.
        for (String untouched : List.of("far zombie", "wolf", "marker", "ally")) {
            assertEquals(scene.mobs.get(untouched).getMaxHealth(), scene.mobs.get(untouched).getHealth(), untouched);
        }
        assertEquals(20.0F, spectator.getHealth());
        // The falling player ends at 11, 9 below the 20 the untouched spectator keeps: the fall
        // damage only, no wave damage.
        assertEquals(11.0F, scene.player.getHealth());
        assertEquals(1, scene.level.playedSounds.size());
        assertEquals(SoundEvents.MACE_SMASH_GROUND_HEAVY, scene.level.playedSounds.getFirst().sound());
    }

    @Test
    void noWaveBelowTheMinimumWithoutShockwaveOrMaceForSpectatorsOrWhileFallFlying() {
        // Every variant must play no sound and leave the near zombie at 100: a 4.9-block fall just
        // under the 5.0 default minimum, shockwave level 0, a stick in hand instead of a mace, a
        // spectator, and a fall-flying player.
        for (String variant : List.of("4.9 blocks", "no shockwave", "no mace", "spectator", "fall-flying")) {
            Scene scene = new Scene(variant.equals("no shockwave") ? 0 : 1, 1, 0, 0);
            switch (variant) {
                case "no mace" -> scene.player.setItemInHand(new ItemStack(Items.STICK));
                case "spectator" -> scene.player.setSpectator(true);
                case "fall-flying" -> scene.player.setFallFlying(true);
                default -> {
                }
            }
            scene.fall(variant.equals("4.9 blocks") ? 4.9F : 12.0F, false);
            // Thirty ticks pass tick 20, where the level-1 echo would sound, so an echo is ruled
            // out too.
            scene.ticks(30);
            assertTrue(scene.level.playedSounds.isEmpty(), variant);
            assertEquals(100.0F, scene.mobs.get("near zombie").getHealth(), variant);
        }
    }

    @Test
    void fallDamageIsCappedWhileALandingIsPendingAndAddedToTheWave() {
        Scene scene = new Scene(1, 0, 0, 0);
        scene.fall(40.0F, false);
        // The fall damage is capped at 15 while the landing is pending, leaving 5 health; the wave
        // at the next tick adds 15 x 0.75 = 11.25 to its damage.
        assertEquals(5.0F, scene.player.getHealth());
        scene.tick();
        // 0 base, 22 + 32 smash bonus, 15 capped fall damage x 0.75
        assertEquals(100.0F - 65.25F, scene.mobs.get("near zombie").getHealth(), 1.0E-3F);

        Scene withoutShockwave = new Scene(0, 0, 0, 0);
        withoutShockwave.fall(40.0F, false);
        // Without shockwave nothing caps the fall, and the player ends at 0 health.
        assertEquals(0.0F, withoutShockwave.player.getHealth());
    }

    @Test
    void smashStartsTheWaveAtTheTargetOnceFromTheMinimumFall() {
        Scene scene = new Scene(1, 0, 0, 0);
        LivingEntity target = scene.mobs.get("near zombie");
        // A smash with a 10-block fall, then the landing event of the same fall; the asserts show
        // the landing adds no second wave, since one packet is sent and the middle zombie is hit
        // once.
        scene.fall(10.0F, true);
        NeoForge.EVENT_BUS.post(new LivingFallEvent(scene.player, 10.0F));
        scene.tick();
        assertTrue(target.getDeltaMovement().y > 0.0D);
        scene.ticks(10);

        // The smashed target ends at 94, 6 below full, while the middle zombie takes the wave's
        // 24, so the wave spares the target it starts at.
        assertEquals(94.0F, target.getHealth());
        // 0 base, 22 + 2 smash bonus, no fall damage
        assertEquals(76.0F, scene.mobs.get("middle zombie").getHealth(), 1.0E-3F);
        assertTrue(scene.level.playedSounds.isEmpty());
        assertEquals(1, scene.player.connection.sentPackets.size());

        Scene low = new Scene(1, 0, 0, 0);
        // A 2-block smash, below the 5-block default minimum, starts no wave: no damage to the
        // middle zombie and no packet.
        low.fall(2.0F, true);
        low.ticks(10);
        assertEquals(100.0F, low.mobs.get("middle zombie").getHealth());
        assertTrue(low.player.connection.sentPackets.isEmpty());
    }

    @Test
    void echoWavesFollowEveryTwentyTicksAtHalfTheStrength() {
        // Echo 2 gives two echoes after the landing wave: at tick 20 one at half damage, 32.75 / 2
        // = 16.375, then one after tick 39 and by tick 49 at a quarter, 8.1875, for 57.3125 in
        // all, with the sound volume halving each time.
        Scene scene = new Scene(1, 2, 0, 0);
        LivingEntity near = scene.mobs.get("near zombie");
        List<ServerLevel.PlayedSound> sounds = scene.level.playedSounds;
        scene.fall(12.0F, false);
        scene.ticks(19);
        assertEquals(1, sounds.size());
        assertEquals(100.0F - LANDING_DAMAGE, near.getHealth(), 1.0E-3F);
        scene.ticks(1);
        assertEquals(2, sounds.size());
        scene.ticks(19);
        assertEquals(100.0F - LANDING_DAMAGE * 1.5F, near.getHealth(), 1.0E-3F);
        scene.ticks(10);

        assertEquals(3, sounds.size());
        assertEquals(100.0F - LANDING_DAMAGE * 1.75F, near.getHealth(), 1.0E-3F);
        assertEquals(sounds.get(0).volume() / 2.0F, sounds.get(1).volume(), 1.0E-4F);
        assertEquals(sounds.get(0).volume() / 4.0F, sounds.get(2).volume(), 1.0E-4F);
    }

    @Test
    void implosionKnocksInwardAndPullsForLevelTimesTwentyTicks() {
        // Level 1 knocks inward with no later pull; levels 2 and 3 must show 39 and 59 inward
        // ticks among the 80 counted, 20 per level less the one spent in the knockback tick, and
        // 80 ticks outlast the longest pull so no count is cut short.
        for (int level = 1; level <= 3; level++) {
            Scene scene = new Scene(1, 0, level, 0);
            LivingEntity near = scene.mobs.get("near zombie");
            scene.fall(12.0F, false);
            scene.tick();
            assertTrue(near.getDeltaMovement().x < -1.0D);
            int pulls = 0;
            for (int tick = 0; tick < 80; tick++) {
                scene.tick();
                pulls += near.getDeltaMovement().x < 0.0D ? 1 : 0;
            }
            // The pull's first push comes in the tick of the knockback
            assertEquals(level >= 2 ? level * 20 - 1 : 0, pulls, "level " + level);
        }
    }

    @Test
    void concussionTiersOnWaveHitsAndAStrongerDirectHit() {
        // Amplifiers for levels 1 to 5, sorted by name: slowness rises from 0 to 3, weakness
        // appears at level 2, mining fatigue at 3, nausea at 4, and only at level 5 is the speed
        // effect given beforehand removed.
        List<String> tiers = List.of(
                "{slowness=0, speed=0}",
                "{slowness=1, speed=0, weakness=0}",
                "{mining_fatigue=0, slowness=2, speed=0, weakness=1}",
                "{mining_fatigue=1, nausea=0, slowness=3, speed=0, weakness=2}",
                "{mining_fatigue=1, nausea=0, slowness=3, weakness=2}"
        );
        for (int level = 1; level <= 5; level++) {
            // After a 12-block fall, slowness lasts (6 + 2 x level) x 20 ticks: 160 at level 1,
            // 320 at level 5.
            Scene scene = new Scene(1, 0, 0, level);
            LivingEntity near = scene.mobs.get("near zombie");
            near.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 600, 0));
            scene.fall(12.0F, false);
            scene.tick();
            assertEquals(tiers.get(level - 1), amplifiers(near), "level " + level);
            // 3 s, a quarter second a fall block, 2 s a level
            assertEquals((6 + 2 * level) * 20, slownessTicks(near));
        }

        // With no shockwave level, only the direct smash with concussion 1 applies effects;
        // against a level-1 wave it gives one step more slowness, adds weakness and mining
        // fatigue, and lasts 160 ticks.
        Scene direct = new Scene(0, 0, 0, 1);
        direct.fall(0.0F, true);
        LivingEntity hit = direct.mobs.get("near zombie");
        assertEquals("{mining_fatigue=0, slowness=1, weakness=0}", amplifiers(hit));
        assertEquals(160, slownessTicks(hit));
    }

    @Test
    void commonConfigFileChangesTheRules() throws IOException {
        Path file = Path.of("config", "mace_enchantments-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, """
                [shockwave_gameplay]
                minimumFallDistance = 20.0
                radiusBase = 30.0
                damageBaseOffset = 0.0
                damageReceivedFallMultiplier = 0.0
                """);
        try {
            // The overrides raise the minimum fall to 20 blocks, so the 12-block fall below starts
            // no wave.
            ExampleHost.CONTAINER.reloadConfigs();
            Scene below = new Scene(1, 0, 0, 0);
            below.fall(12.0F, false);
            below.ticks(10);
            assertTrue(below.level.playedSounds.isEmpty());

            Scene scene = new Scene(1, 0, 0, 0);
            scene.fall(20.0F, false);
            scene.ticks(10);
            // 6 base, 22 + 12 smash bonus, no share of the fall damage; the far zombie within 30 + 20 blocks
            assertEquals(60.0F, scene.mobs.get("near zombie").getHealth(), 1.0E-3F);
            // The near zombie takes 6 + 22 + 12 = 40; the far zombie, untouched by waves under the
            // default rules, now lies inside the larger radius and takes the same 40.
            assertEquals(60.0F, scene.mobs.get("far zombie").getHealth(), 1.0E-3F);
        } finally {
            // Deletes the file and reloads whether or not the asserts passed.
            Files.delete(file);
            ExampleHost.CONTAINER.reloadConfigs();
        }
    }

    @Test
    void logoutDropsThePendingImpactAndServerStopClearsTheWaves() {
        Scene scene = new Scene(1, 1, 2, 0);
        scene.fall(12.0F, false);
        // Logging out between the fall and its first tick drops the pending landing; logging
        // straight back in does not bring it back, so ten ticks play no sound.
        scene.server.getPlayerList().remove(scene.player);
        scene.server.getPlayerList().placeNewPlayer(scene.player);
        scene.ticks(10);
        assertTrue(scene.level.playedSounds.isEmpty());

        Scene stopped = new Scene(1, 1, 2, 0);
        LivingEntity near = stopped.mobs.get("near zombie");
        stopped.fall(12.0F, false);
        stopped.tick();
        float health = near.getHealth();
        // Stopping the server after the landing wave's tick clears every wave: no echo sound at
        // tick 20, no further damage to the near zombie and no implosion pull left in its motion.
        stopped.stop();
        stopped.ticks(30);
        assertEquals(1, stopped.level.playedSounds.size());
        assertEquals(health, near.getHealth());
        assertEquals(0.0D, near.getDeltaMovement().lengthSqr());
        // The middle zombie, which the landing test shows hit within eleven ticks, stays at full
        // health because the waves were cleared after the first tick.
        assertEquals(100.0F, stopped.mobs.get("middle zombie").getHealth());
    }

    /**
     * Duration of the first slowness effect found; orElseThrow fails the test with an exception
     * when the entity has none.
     */
    private static int slownessTicks(LivingEntity entity) {
        return entity.getActiveEffects().stream()
                .filter(effect -> effect.getEffect() == MobEffects.MOVEMENT_SLOWDOWN)
                .findFirst()
                .orElseThrow()
                .getDuration();
    }

    /**
     * Keys each effect by its registry path and keeps the larger amplifier when two share a name;
     * the TreeMap sorts the keys so toString matches tier strings such as {slowness=0, speed=0}.
     */
    private static String amplifiers(LivingEntity entity) {
        Map<String, Integer> amplifiers = entity.getActiveEffects().stream().collect(Collectors.toMap(
                effect -> effect.getEffect().key().location().getPath(),
                MobEffectInstance::getAmplifier,
                Math::max,
                TreeMap::new
        ));
        return amplifiers.toString();
    }
}
