// Stand-in for NeoForge's PlayerFlyableFallEvent: a player who may fly (creative) lands after a fall.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class PlayerFlyableFallEvent extends PlayerEvent {
    private final float distance;

    public PlayerFlyableFallEvent(Player player, float distance) {
        super(player);
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
