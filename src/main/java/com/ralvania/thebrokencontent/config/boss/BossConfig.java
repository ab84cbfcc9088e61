/*
 * Describes one boss's config entries. The constructor pushes a section named after the boss id
 * onto a caller-supplied builder, defines its toggle, cooldown, arena range, three messages and
 * stage list, and then pops back out. The caller must pass the builder before build is called on
 * it. Values are read live through get, so getStageEntities reflects the loaded config rather than
 * the defaults.
 */
package com.ralvania.thebrokencontent.config.boss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class BossConfig {

    public final String bossId;
    public final ModConfigSpec.BooleanValue enabled;
    public final ModConfigSpec.IntValue cooldownMinutes;
    public final ModConfigSpec.ConfigValue<List<? extends String>> stages;
    public final ModConfigSpec.DoubleValue arenaRange;
    public final ModConfigSpec.ConfigValue<String> spawnMessage;
    public final ModConfigSpec.ConfigValue<String> warningMessage;
    public final ModConfigSpec.ConfigValue<String> deathMessage;

    public BossConfig(String bossId, ModConfigSpec.Builder builder,
                      int defaultCooldown, String defaultSpawnMessage,
                      String defaultWarningMessage, String defaultDeathMessage,
                      List<String> defaultStages) {
        this.bossId = bossId;

        // Every key below lands under this section, so entries for different bosses can share
        // names like enabled without colliding.
        builder.push(bossId);

        this.enabled = builder.comment("Enable " + bossId + " boss battles")
                .translation("thebrokencontent.config.boss." + bossId + ".enabled")
                .define("enabled", true);

        // The accepted range is 1 to 10080 minutes, and the default comes from the caller.
        this.cooldownMinutes = builder.comment("Cooldown between " + bossId + " spawns in minutes")
                .translation("thebrokencontent.config.boss." + bossId + ".cooldown")
                .defineInRange("cooldownMinutes", defaultCooldown, 1, 10080);

        this.arenaRange = builder.comment("Arena range for " + bossId)
                .translation("thebrokencontent.config.boss." + bossId + ".arena_range")
                .defineInRange("arenaRange", 64.0D, 16.0D, 512.0D);

        this.spawnMessage = builder.comment("Spawn message for " + bossId)
                .translation("thebrokencontent.config.boss." + bossId + ".spawn_message")
                .define("spawnMessage", defaultSpawnMessage);

        this.warningMessage = builder.comment("Warning message before spawn")
                .translation("thebrokencontent.config.boss." + bossId + ".warning_message")
                .define("warningMessage", defaultWarningMessage);

        this.deathMessage = builder.comment("Death message")
                .translation("thebrokencontent.config.boss." + bossId + ".death_message")
                .define("deathMessage", defaultDeathMessage);

        // The validator accepts only String elements, and the order of this list is the order
        // getStageEntities returns.
        this.stages = builder.comment("Boss stages as entity registry names. Multiple entries = multiple stages.")
                .translation("thebrokencontent.config.boss." + bossId + ".stages")
                .defineList("stages", defaultStages, obj -> obj instanceof String);

        builder.pop();
    }

    /**
     * Parses each configured entry in list order, so "thebrokencontent:garry" becomes namespace
     * thebrokencontent and path garry. An entry that is not a valid resource location makes parse
     * throw, and an empty list yields an empty result.
     */
    public List<ResourceLocation> getStageEntities() {
        List<ResourceLocation> entities = new ArrayList<>();
        for (String stage : stages.get()) {
            entities.add(ResourceLocation.parse(stage));
        }
        return entities;
    }
}
