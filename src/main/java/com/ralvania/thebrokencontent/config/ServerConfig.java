/*
 * Declares the server-side config spec through one shared static builder. It has a misc section
 * with the ban hammer toggle, and an entities section holding a spawn frequency plus two nested
 * per-entity spawning sections. The static block pushes and pops sections in strict nesting order,
 * and each translation or comment call applies to the next define or push. SPEC is built only
 * after that block has run.
 */
package com.ralvania.thebrokencontent.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ServerConfig {
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder()
            .translation("thebrokencontent.config.server")
            .comment("Configuration related to misc server things");

    public static final ModConfigSpec.BooleanValue BAN_HAMMER;

    public static final ModConfigSpec.IntValue EVENT_FREQUENCY;
    public static final ModConfigSpec.BooleanValue ENABLE_IMP;
    public static final ModConfigSpec.IntValue MAX_IMP;
    public static final ModConfigSpec.IntValue IMP_CHANCE;
    public static final ModConfigSpec.BooleanValue ENABLE_BLADE;
    public static final ModConfigSpec.IntValue MAX_BLADE;
    public static final ModConfigSpec.IntValue BLADE_CHANCE;

    static {
        // Misc things
        BUILDER.translation("thebrokencontent.config.misc_conf")
                .push("Misc Config");
        BAN_HAMMER = BUILDER.translation("thebrokencontent.config.ban_hammer")
                .comment(
                        "Allow the Ban Hammer to teleport players to a different dimension",
                        "Toggle between teleportation or 'banning' the player",
                        "Yes, it also affects the Developer")
                .define("banHammerTeleportation", true);
        BUILDER.pop();

        BUILDER.translation("thebrokencontent.config.entities_conf")
                .push("Entities Config");
        // This value sits directly in the entities section, outside both nested entity sections,
        // with an accepted range of 100 to 100000 and a default of 6000.
        EVENT_FREQUENCY = BUILDER
                .translation("thebrokencontent.config.frequency_slider")
                .defineInRange("spawnFrequency", 6000, 100, 100000);

        // Entity spawning configuration
        BUILDER.translation("thebrokencontent.config.chest_imp")
                .push("Chest Impersonator");
        ENABLE_IMP = BUILDER
                .translation("thebrokencontent.config.spawning")
                .define("enableSpawning", true);
        MAX_IMP = BUILDER
                .translation("thebrokencontent.config.spawning_slider")
                .defineInRange("maxEntities", 4, 2, 1000);
        IMP_CHANCE = BUILDER
                .translation("thebrokencontent.config.chance_slider")
                .defineInRange("spawnChance", 5, 0, 100);
        BUILDER.pop();

        // Both entity sections reuse the keys enableSpawning, maxEntities and spawnChance, and
        // they stay distinct only because each lives under its own pushed section path.
        BUILDER.translation("thebrokencontent.config.blade")
                .push("wren_oak");
        ENABLE_BLADE = BUILDER
                .translation("thebrokencontent.config.spawning")
                .define("enableSpawning", false);
        MAX_BLADE = BUILDER
                .translation("thebrokencontent.config.spawning_slider")
                .defineInRange("maxEntities", 1, 1, 1000);
        BLADE_CHANCE = BUILDER
                .translation("thebrokencontent.config.chance_slider")
                .defineInRange("spawnChance", 2, 0, 100);
        // This closes the nested section, and the next pop closes the entities section; dropping
        // either would leave the builder unbalanced when SPEC is built.
        BUILDER.pop();

        BUILDER.pop();

    }

    /**
     * Static initializers run in textual order, so this build runs after the static block has
     * defined every value; moving it above the block would build the spec before any value is
     * defined.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
