// Stand-in for FML's ModConfig: a spec loaded from config/<modid>-<type>.toml under the working directory, or its defaults.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Unlike FML, a missing file is not created with defaults, and server configs are read from config
 * instead of the world.
 */
public class ModConfig {
    private final ModConfigSpec spec;
    private final Path file;

    public ModConfig(Type type, ModConfigSpec spec, ModContainer container) {
        this.spec = spec;
        this.file = Path.of("config", container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
    }

    public void load() {
        if (!Files.exists(file)) {
            spec.acceptConfig(Config.inMemory());
            return;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            spec.acceptConfig(new TomlParser().parse(reader));
        } catch (IOException exception) {
            throw new UncheckedIOException("Failed to read " + file, exception);
        }
    }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER
    }
}
