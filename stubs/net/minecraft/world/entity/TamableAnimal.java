// Stand-in for Minecraft's TamableAnimal (the host's wolf): tamed by an owner.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends LivingEntity {
    @Nullable
    private UUID ownerUUID;

    public TamableAnimal(Level level) {
        super(level);
    }

    public void tame(Player owner) {
        this.ownerUUID = owner.getUUID();
    }

    /**
     * Tame exactly when an owner is set; Minecraft keeps a separate tame flag.
     */
    public boolean isTame() {
        return ownerUUID != null;
    }

    @Nullable
    public UUID getOwnerUUID() {
        return ownerUUID;
    }
}
