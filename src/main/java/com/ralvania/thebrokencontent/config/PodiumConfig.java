/*
 * Builds a NeoForge config spec with two boss podium cooldowns, both in minutes, inside one pushed
 * section. The static block has to push, define each value, pop, and only then build, so that SPEC
 * holds both values when it is read.
 */
package com.ralvania.thebrokencontent.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class PodiumConfig {
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder().translation("thebrokencontent.configuration.podium").comment("Boss Podium Configs");
    public static final ModConfigSpec.IntValue LILLY_PODIUM_COOLDOWN;
    public static final ModConfigSpec.IntValue GARRY_PODIUM_COOLDOWN;
    public static final ModConfigSpec SPEC;

    static {
        BUILDER.translation("thebrokencontent.config.podium.conf").push("Podium Config");

        // The range is 1 to 10080 minutes, which is 7 days × 24 hours × 60 minutes, and the
        // default is 15.
        LILLY_PODIUM_COOLDOWN = BUILDER.comment("Lilly's Podium Cooldown (minutes)").translation("thebrokencontent.config.podium.lilly_podium_cooldown").defineInRange("lillyPodiumCooldown", 15, 1, 7 * 24 * 60);

        GARRY_PODIUM_COOLDOWN = BUILDER.comment("[REDACTED]'s Podium Cooldown (minutes)").translation("thebrokencontent.config.podium.garry_podium_cooldown").defineInRange("garryPodiumCooldown", 15, 1, 7 * 24 * 60);

        BUILDER.pop();
        // build() comes after pop() so the spec is built with the section closed.
        SPEC = BUILDER.build();
    }
}
