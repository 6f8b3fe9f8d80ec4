// Stand-in for Minecraft's TagKey: a named tag holding the keys that the game's tag data lists.
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<ResourceKey<T>> entries) {
    public boolean contains(Holder<T> holder) {
        return entries.contains(holder.key());
    }
}
