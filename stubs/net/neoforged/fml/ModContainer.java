// Stand-in for FML's ModContainer: a mod id and the configs that the mod registers, loaded as NeoForge loads them.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, this);
        configs.add(config);
        config.load();
    }

    /**
     * Loads each registered config again, as NeoForge's file watcher does after a config file changed.
     */
    public void reloadConfigs() {
        configs.forEach(ModConfig::load);
    }
}
