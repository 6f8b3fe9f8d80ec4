// Stand-in for Minecraft's data-driven Registry: a minecraft: entry is the game's own; a mod's entry exists only when its JSON is on the classpath.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Supplier<T> factory;
    private final Map<ResourceKey<T>, Holder<T>> holders = new HashMap<>();

    Registry(ResourceKey<? extends Registry<T>> key, Supplier<T> factory) {
        this.key = key;
        this.factory = factory;
    }

    public Holder<T> getHolderOrThrow(ResourceKey<T> entry) {
        return holders.computeIfAbsent(entry, missing -> {
            String file = "data/" + entry.location().getNamespace() + "/" + key.location().getPath()
                    + "/" + entry.location().getPath() + ".json";
            if (!"minecraft".equals(entry.location().getNamespace())
                    && Registry.class.getClassLoader().getResource(file) == null) {
                throw new IllegalStateException("Missing key in " + key + ": " + entry);
            }
            return new Holder<>(entry, factory.get());
        });
    }
}
