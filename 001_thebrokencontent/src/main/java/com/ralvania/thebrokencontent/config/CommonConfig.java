/*
 * Builds the mod's common NeoForge config spec once, in a static block. A top section holds a
 * spawn frequency, and a nested chest impersonator section holds an on/off switch, a maximum count
 * and a chance, each with a translation key for its label on the config screen.
 */
package com.ralvania.thebrokencontent.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class CommonConfig {
    public static final ModConfigSpec.Builder BUILDER;
    public static final ModConfigSpec.IntValue EVENT_FREQUENCY;
    public static final ModConfigSpec.BooleanValue ENABLE_IMP;
    public static final ModConfigSpec.IntValue MAX_IMP;
    public static final ModConfigSpec.IntValue IMP_CHANCE;
    public static final ModConfigSpec SPEC;

    static {
        BUILDER = new ModConfigSpec.Builder();
        // Each push is matched by a pop before build, so the sections close in reverse order: the
        // chest section first, then the entities section.
        BUILDER.translation("thebrokencontent.config.entities_conf").push("Entities Config");
        EVENT_FREQUENCY = BUILDER.translation("thebrokencontent.config.frequency_slider").defineInRange("spawnFrequency", 6000, 100, 100000);
        BUILDER.translation("thebrokencontent.config.chest_imp").push("Chest Impersonator");
        ENABLE_IMP = BUILDER.translation("thebrokencontent.config.spawning").define("enableSpawning", true);
        MAX_IMP = BUILDER.translation("thebrokencontent.config.spawning_slider").defineInRange("maxEntities", 4, 2, 1000);
        IMP_CHANCE = BUILDER.translation("thebrokencontent.config.chance_slider").defineInRange("spawnChance", 5, 0, 100);
        BUILDER.pop();
        BUILDER.pop();
        SPEC = BUILDER.build();
    }
}
