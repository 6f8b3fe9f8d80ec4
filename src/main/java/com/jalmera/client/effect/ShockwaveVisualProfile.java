/*
 * Holds the client tint sets for shockwave effects, one per sanitized flag value, plus three fixed
 * shared tints. All sixteen profiles and their dust particle options are built once, when the
 * class initializes, and are then handed out as shared instances by forFlags. Each profile has
 * four colors. Three of them also get a prebuilt dust option, with its size scale falling from
 * primary to accent. The nested Color record turns packed 0xRRGGBB ints into 0..1 floats for
 * particles, and turns them back into 0..255 channels.
 */
package com.jalmera.client.effect;

import com.jalmera.network.ShockwaveVisualFlags;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

/**
 * Maps the packed shockwave flags into stable client glow/dust tints.
 */
final class ShockwaveVisualProfile {
    /**
     * These tints and the three dust options below do not depend on the flags, so every shockwave
     * shares them.
     */
    static final Color ECHO_GOLD = Color.fromHex(0xD8B56A);
    static final Color IMPLOSION_PURPLE = Color.fromHex(0x9A87B0);
    static final Color CONCUSSION_ORANGE = Color.fromHex(0xC88A62);
    static final Color HIGHLIGHT = Color.fromHex(0xF1E7D2);
    static final ParticleOptions ECHO_DUST = dust(ECHO_GOLD, 1.05F);
    static final ParticleOptions IMPLOSION_DUST = dust(IMPLOSION_PURPLE, 1.12F);
    static final ParticleOptions CONCUSSION_DUST = dust(CONCUSSION_ORANGE, 1.08F);

    // Indexed by the sanitized visual flags.
    private static final ShockwaveVisualProfile[] PROFILES = new ShockwaveVisualProfile[]{
            profile(0xD9D2C4, 0xA99D89, 0xF1E7D2, 0x7F776A),
            profile(0xDCD6C9, 0xB4A891, 0xF4EAD4, 0x847B6E),
            profile(0xE3D3AA, 0xB99B5A, 0xF7ECD0, 0x8A7650),
            profile(0xDED7C8, 0xB8A36D, 0xF6EBD1, 0x847B6E),
            profile(0xD4CEDA, 0x9E8FAE, 0xEEE6F2, 0x766C82),
            profile(0xD8D4D2, 0xA293A6, 0xEFE8DA, 0x78727B),
            profile(0xD8CFBC, 0xAA8E72, 0xF1E6CC, 0x7D7167),
            profile(0xDCD4C5, 0xA89B82, 0xF4EAD3, 0x807768),
            profile(0xDFC9B5, 0xB88462, 0xF4E4D1, 0x856B5C),
            profile(0xD8D2C8, 0xA88F7E, 0xF0E6D4, 0x7B736A),
            profile(0xE0CFAE, 0xB28B62, 0xF5E9CE, 0x836D56),
            profile(0xDDD2BF, 0xB49A6D, 0xF3E7CF, 0x807468),
            profile(0xD8C8CA, 0xA88491, 0xF1E3E4, 0x7D6A72),
            profile(0xD8CED1, 0xA78C95, 0xF2E5E0, 0x7B6E75),
            profile(0xD9CBB9, 0xA98975, 0xF1E3CF, 0x7F6C64),
            profile(0xE5DCCA, 0xB9A579, 0xF8EED6, 0x8A806E)
    };

    private final Color primary;
    private final Color secondary;
    private final Color accent;
    /**
     * Only the xray color has no dust option; it is used as a plain color.
     */
    private final Color xray;
    private final ParticleOptions primaryDust;
    private final ParticleOptions secondaryDust;
    private final ParticleOptions accentDust;

    /**
     * The dust options are created here, so a profile never allocates particle options later.
     * Scales are 1.12, 1.00 and 0.92.
     */
    private ShockwaveVisualProfile(Color primary, Color secondary, Color accent, Color xray) {
        this.primary = primary;
        this.secondary = secondary;
        this.accent = accent;
        this.xray = xray;
        this.primaryDust = dust(primary, 1.12F);
        this.secondaryDust = dust(secondary, 1.00F);
        this.accentDust = dust(accent, 0.92F);

    }

    /**
     * The sanitized value goes straight into the array as an index, so it must be between 0 and
     * 15. Anything else throws ArrayIndexOutOfBoundsException. The same shared instance is
     * returned every time.
     */
    static ShockwaveVisualProfile forFlags(int flags) {
        return PROFILES[ShockwaveVisualFlags.sanitize(flags)];
    }

    Color primary() {
        return primary;
    }

    Color secondary() {
        return secondary;
    }

    Color accent() {
        return accent;
    }

    Color xray() {
        return xray;
    }

    ParticleOptions primaryDust() {
        return primaryDust;
    }

    ParticleOptions secondaryDust() {
        return secondaryDust;
    }

    ParticleOptions accentDust() {
        return accentDust;
    }

    private static ShockwaveVisualProfile profile(int primary, int secondary, int accent, int xray) {
        return new ShockwaveVisualProfile(
                Color.fromHex(primary),
                Color.fromHex(secondary),
                Color.fromHex(accent),
                Color.fromHex(xray)
        );
    }

    /**
     * DustParticleOptions takes RGB components in the 0..1 range, which is the range Color stores.
     */
    private static ParticleOptions dust(Color color, float scale) {
        return new DustParticleOptions(new Vector3f(color.red(), color.green(), color.blue()), scale);
    }

    record Color(float red, float green, float blue) {
        /**
         * Each byte is shifted out and divided by 255. For example, 0xFF8000 gives red 1.0, green
         * about 0.502 and blue 0.0. Bits above the low 24 are ignored.
         */
        static Color fromHex(int rgb) {
            return new Color(
                    ((rgb >>> 16) & 0xFF) / 255.0F,
                    ((rgb >>> 8) & 0xFF) / 255.0F,
                    (rgb & 0xFF) / 255.0F
            );
        }

        int redChannel() {
            return channel(red);
        }

        int greenChannel() {
            return channel(green);
        }

        int blueChannel() {
            return channel(blue);
        }

        /**
         * The value is clamped before scaling, so anything above 1 maps to 255. Rounding turns 0.5
         * into 127.5 and then 128.
         */
        int channel(float value) {
            return Math.round(Mth.clamp(value, 0.0F, 1.0F) * 255.0F);
        }
    }
}
