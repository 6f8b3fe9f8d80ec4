// Example host: does the game's part for Mace Enchantments on the stand-in in stubs/. It constructs the mod
// as FML does, builds a scene, plays it tick by tick posting the game's events, and prints what came out.
package com.jalmera.example;

import com.jalmera.JalmeRa;
import com.jalmera.client.JalmeRaClient;
import com.jalmera.network.ShockwavePayload;
import com.jalmera.registry.ModEnchantments;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.joml.Matrix4f;

/**
 * Runs one scenario from the command line: a Scene, a land or smash, then TICKS ticks, with a
 * Printer reporting only what changed after the landing and after each tick.
 */
public final class ExampleHost {
    static {
        // exec:java runs in Maven's JVM, whose -q sets the same logger's level
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        // Log lines go to standard output, in order among the printed results.
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.showShortLogName", "true");
    }

    /**
     * Handed to the mod's constructor; start later posts payload registration on it.
     */
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final ModContainer CONTAINER = new ModContainer(JalmeRa.MOD_ID);
    /**
     * Enough for three echoes: 60 ticks, plus the last wave's 8.
     */
    private static final int TICKS = 70;
    /**
     * Every Scene constructor calls start; this flag keeps the mod classes from being constructed
     * twice.
     */
    private static boolean started;

    private ExampleHost() {
    }

    /**
     * FML's part, once per game: a single-player game constructs the common mod class, then the client one.
     */
    public static void start() {
        if (started) {
            return;
        }
        started = true;
        // Set before construction, so mod code that checks the dist sees a client.
        FMLEnvironment.dist = Dist.CLIENT;
        new JalmeRa(MOD_BUS, CONTAINER);
        new JalmeRaClient();
        // Posted after both constructors, so handlers they put on MOD_BUS receive it.
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
    }

    public static void main(String[] args) {
        // Needs exactly six arguments, the first the whole word land or smash, else exits with
        // status 2; for example smash 10 2 1 0 1 is a 10-block fall with Shockwave 2, Echo 1, no
        // Implosion and Concussion 1.
        if (args.length != 6 || !args[0].matches("land|smash")) {
            System.err.println("usage: land|smash FALL SHOCKWAVE ECHO IMPLOSION CONCUSSION");
            System.exit(2);
        }
        Scene scene = new Scene(
                Integer.parseInt(args[2]),
                Integer.parseInt(args[3]),
                Integer.parseInt(args[4]),
                Integer.parseInt(args[5])
        );
        Printer printer = new Printer(scene);
        // The landing comes before the first print, so tick 0 shows what it caused.
        scene.fall(Float.parseFloat(args[1]), args[0].equals("smash"));
        printer.print(0);
        for (int tick = 1; tick <= TICKS; tick++) {
            scene.tick();
            printer.print(tick);
        }
        scene.stop();
    }

    /**
     * A stone floor; the player holding the mace, in the air above the landing point; zombies near, in the middle
     * and beyond the radius; the player's own tamed wolf close by.
     */
    public static final class Scene {
        private static final BlockState STONE = new BlockState("minecraft:stone");

        public final MinecraftServer server = new MinecraftServer();
        public final ServerLevel level = server.overworld();
        /**
         * Separate from the server level: it holds the floor and the particles the Printer reads,
         * and becomes Minecraft's level at the end of the constructor.
         */
        public final ClientLevel clientLevel = new ClientLevel(Level.OVERWORLD);
        public final ServerPlayer player = new ServerPlayer(level, "Steve");
        /**
         * The mobs by name; sturdy zombies (100 health), so that the echoes and the pull find them alive.
         */
        public final Map<String, LivingEntity> mobs = new LinkedHashMap<>();
        /**
         * The frustum's matrices: an identity model view and a 70 degree, 16:9 projection from
         * 0.05 to 256.
         */
        private final Matrix4f modelView = new Matrix4f();
        private final Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0D), 16.0F / 9.0F, 0.05F, 256.0F);

        public Scene(int shockwave, int echo, int implosion, int concussion) {
            // Runs first, so the mod's handlers exist before the scene posts anything.
            start();
            // A 49 by 49 stone floor at y = -1 under all entities, which stand at y = 0.
            for (int x = -24; x <= 24; x++) {
                for (int z = -24; z <= 24; z++) {
                    clientLevel.setBlock(new BlockPos(x, -1, z), STONE);
                }
            }
            ItemStack mace = new ItemStack(Items.MACE);
            enchant(mace, ModEnchantments.SHOCKWAVE, shockwave);
            enchant(mace, ModEnchantments.ECHO, echo);
            enchant(mace, ModEnchantments.IMPLOSION, implosion);
            enchant(mace, ModEnchantments.CONCUSSION, concussion);
            player.setItemInHand(mace);
            // The player's 1 and the mace's 5
            player.setAttributeBaseValue(Attributes.ATTACK_DAMAGE, 6.0D);
            player.setPos(0.5D, 0.0D, 0.5D);
            // Joining also adds the player to the overworld's entities, where area queries find
            // it.
            server.getPlayerList().placeNewPlayer(player);
            for (String name : List.of("near zombie", "middle zombie", "far zombie")) {
                LivingEntity zombie = new LivingEntity(level);
                // Raised first, since the game clamps health to its maximum.
                zombie.setAttributeBaseValue(Attributes.MAX_HEALTH, 100.0D);
                zombie.setHealth(100.0F);
                mobs.put(name, zombie);
            }
            TamableAnimal wolf = new TamableAnimal(level);
            wolf.tame(player);
            mobs.put("wolf", wolf);
            // From the player at (0.5, 0.5): near zombie 3.0 blocks, middle 8.0, far 20.0, wolf
            // sqrt(3² + 2.5²) ≈ 3.9.
            place("near zombie", 3.5D, 0.5D);
            place("middle zombie", 0.5D, 8.5D);
            place("far zombie", -19.5D, 0.5D);
            place("wolf", -2.5D, 3.0D);
            Minecraft.getInstance().level = clientLevel;
        }

        /**
         * The name must be a key of mobs; the position is set before the mob joins the server
         * level.
         */
        public void place(String mob, double x, double z) {
            mobs.get(mob).setPos(x, 0.0D, z);
            level.addFreshEntity(mobs.get(mob));
        }

        /**
         * A minecraft: key such as FALL always resolves, and each key's holder is made once and
         * reused.
         */
        private DamageSource source(ResourceKey<DamageType> type, @Nullable Entity attacker) {
            return new DamageSource(server.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE).getHolderOrThrow(type), attacker);
        }

        /**
         * The player, that many blocks into a fall, lands; or first hits the nearest mob with the mace
         * (which resets the fall distance, as the vanilla mace does), then lands.
         */
        public void fall(float distance, boolean smash) {
            player.fallDistance = distance;
            if (smash) {
                // With the scene's placement this is the near zombie (3.0 blocks, the wolf 3.9);
                // on a tie the first in mobs order wins.
                LivingEntity nearest = mobs.values().stream()
                        .min(Comparator.comparingDouble(mob -> mob.position().distanceTo(player.position())))
                        .orElseThrow();
                // 6, from the attack damage base value set in the constructor.
                nearest.hurt(source(DamageTypes.PLAYER_ATTACK, player), (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));
                // So a smash posts no fall event and deals no fall damage.
                player.fallDistance = 0.0F;
            }
            land();
        }

        /**
         * As the game does on landing: the fall event, then vanilla's fall damage (fall distance minus 3).
         */
        private void land() {
            // Damage uses this copy, so a handler can only cancel it, not change the distance: a
            // fall of 10 deals 7, a fall of 2 posts the event but deals nothing, a fall of 0 posts
            // nothing.
            float distance = player.fallDistance;
            if (distance > 0.0F && !NeoForge.EVENT_BUS.post(new LivingFallEvent(player, distance)).isCanceled()
                    && distance > 3.0F) {
                player.hurt(source(DamageTypes.FALL, null), distance - 3.0F);
            }
            player.fallDistance = 0.0F;
            player.setOnGround(true);
        }

        public void tick() {
            // The game moves each mob by its movement in the mob's tick; the stand-in does no physics
            mobs.values().forEach(mob -> mob.setDeltaMovement(Vec3.ZERO));
            // Game times advance after the player tick but before the server and client ticks and
            // the render, which thus see the new time.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            level.setGameTime(level.getGameTime() + 1);
            clientLevel.setGameTime(clientLevel.getGameTime() + 1);
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            render(RenderLevelStageEvent.Stage.AFTER_PARTICLES);
        }

        /**
         * Zero or a negative count runs no tick.
         */
        public void ticks(int count) {
            for (int tick = 0; tick < count; tick++) {
                tick();
            }
        }

        /**
         * One frame's render stage, the camera at the player's eyes.
         */
        public void render(RenderLevelStageEvent.Stage stage) {
            Camera camera = Minecraft.getInstance().gameRenderer.getMainCamera();
            // Eye height, 1.62 above the feet.
            camera.setPosition(player.position().add(0.0D, 1.62D, 0.0D));
            Frustum frustum = new Frustum(modelView, projection);
            frustum.prepare(camera.getPosition().x, camera.getPosition().y, camera.getPosition().z);
            // The partial-tick function ignores its argument and gives 0.5.
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, runsNormally -> 0.5F, camera, modelView, frustum));
        }

        public void stop() {
            // Posted once, after main's last tick.
            NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
        }

        private void enchant(ItemStack mace, ResourceKey<Enchantment> enchantment, int enchantmentLevel) {
            // Levels of 0 or less add nothing; a mod key throws IllegalStateException when its
            // JSON under data/ is not on the classpath.
            if (enchantmentLevel > 0) {
                mace.enchant(server.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolderOrThrow(enchantment), enchantmentLevel);
            }
        }
    }

    /**
     * Prints, per tick where something changed: health, movement and effects, sounds, what reached the client,
     * particles by type and render draws.
     */
    private static final class Printer {
        private final Scene scene;
        /**
         * Player first, then the mobs in scene order; this is also the print order.
         */
        private final Map<String, LivingEntity> watched = new LinkedHashMap<>();
        /**
         * Seeded at construction, before the fall, so tick 0 reports only the landing's changes.
         */
        private final Map<String, String> lastStates = new LinkedHashMap<>();
        /**
         * What an empty TreeMap prints as, so no draw line appears while nothing is drawn.
         */
        private String lastDraws = "{}";

        private Printer(Scene scene) {
            this.scene = scene;
            watched.put("player", scene.player);
            watched.putAll(scene.mobs);
            watched.forEach((name, entity) -> lastStates.put(name, state(entity)));
        }

        private void print(int tick) {
            List<String> lines = new ArrayList<>();
            // Sounds, packets, particles and draws are cleared once read, so each print covers
            // only what came since the last.
            scene.level.playedSounds.forEach(sound -> lines.add(format("sound %s at %s, volume %.2f, pitch %.2f",
                    sound.sound().location(), sound.position(), sound.volume(), sound.pitch())));
            scene.level.playedSounds.clear();
            scene.player.connection.sentPackets.forEach(packet -> lines.add("reached the client: " + describe(packet)));
            scene.player.connection.sentPackets.clear();
            watched.forEach((name, entity) -> {
                String state = state(entity);
                boolean moved = entity.getDeltaMovement().lengthSqr() > 0.0D;
                // put stores the new state and returns the old one for the comparison; a moving
                // mob prints every tick, but the player, whose movement is never cleared, only on
                // a state change.
                if (!state.equals(lastStates.put(name, state)) || moved && entity != scene.player) {
                    lines.add(name + ": " + state + (moved ? ", movement " + entity.getDeltaMovement() : ""));
                }
            });
            if (!scene.clientLevel.addedParticles.isEmpty()) {
                lines.add("particles: " + scene.clientLevel.addedParticles.stream()
                        .collect(Collectors.groupingBy(particle -> particle.getType().toString(), TreeMap::new, Collectors.counting())));
                scene.clientLevel.addedParticles.clear();
            }
            // Grouped by shader plus any texture, with vertex counts joined by +: two 4-vertex
            // draws of one shader give 4+4.
            String draws = BufferUploader.DRAWS.stream()
                    .collect(Collectors.groupingBy(draw -> draw.shader() + (draw.texture() != null ? " " + draw.texture() : ""),
                            TreeMap::new, Collectors.mapping(draw -> String.valueOf(draw.vertices()), Collectors.joining("+"))))
                    .toString();
            BufferUploader.DRAWS.clear();
            // An unchanged draw list is printed once, not every tick.
            if (!draws.equals(lastDraws)) {
                lines.add("draws (vertices): " + draws);
                lastDraws = draws;
            }
            if (!lines.isEmpty()) {
                System.out.println("tick " + tick);
                lines.forEach(line -> System.out.println("  " + line));
            }
        }

        private static String state(LivingEntity entity) {
            // Movement is not part of the state, so a move alone is no change.
            return format("health %.2f, effects %s", entity.getHealth(), entity.getActiveEffects());
        }

        private static String describe(Packet packet) {
            // Spells out a shockwave payload's fields; other packets use toString.
            if (packet instanceof ClientboundCustomPayloadPacket custom && custom.payload() instanceof ShockwavePayload wave) {
                return format("%s at (%.2f, %.2f, %.2f), radius %.2f, flags %d, echo %d",
                        wave.type().id(), wave.x(), wave.y(), wave.z(), wave.radius(), wave.enchantmentFlags(), wave.echoIndex());
            }
            return packet.toString();
        }

        private static String format(String pattern, Object... values) {
            // Locale.ROOT keeps a dot as the decimal separator.
            return String.format(Locale.ROOT, pattern, values);
        }
    }
}
