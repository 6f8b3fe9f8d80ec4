/*
 * Packs which of the four shockwave enchantments are active into one int, one bit each.
 */
package com.jalmera.network;

/**
 * Bitmask helpers for the shockwave visual flags.
 */
public final class ShockwaveVisualFlags {
    public static final int SHOCKWAVE = 0b0001;
    public static final int ECHO = 0b0010;
    public static final int IMPLOSION = 0b0100;
    public static final int CONCUSSION = 0b1000;
    public static final int ALL = SHOCKWAVE | ECHO | IMPLOSION | CONCUSSION;

    private ShockwaveVisualFlags() {
    }

    /**
     * Only presence matters: levels 3, 0, 1, 0 give SHOCKWAVE | IMPLOSION = 0b0101, and zero or
     * negative levels leave their bit clear.
     */
    public static int fromLevels(int shockwaveLevel, int echoLevel, int implosionLevel, int concussionLevel) {
        int flags = 0;
        flags |= shockwaveLevel > 0 ? SHOCKWAVE : 0;
        flags |= echoLevel > 0 ? ECHO : 0;
        flags |= implosionLevel > 0 ? IMPLOSION : 0;
        flags |= concussionLevel > 0 ? CONCUSSION : 0;
        return flags;
    }

    /**
     * Drops bits outside the four known flags, so 0b10011 becomes 0b0011.
     */
    public static int sanitize(int flags) {
        return flags & ALL;
    }
}
