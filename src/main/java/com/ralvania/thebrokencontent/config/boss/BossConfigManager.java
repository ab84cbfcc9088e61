/*
 * Builds the boss config spec in a static block, creating one BossConfig per boss under a shared
 * bosses section and recording each by id in BOSS_CONFIGS. The instance methods look a boss up by
 * id and read its live config value. When no config exists for an id, they fall back to a
 * hard-coded default derived from the id. INSTANCE is set by the constructor, so getInstance
 * returns null until one has been created.
 */
package com.ralvania.thebrokencontent.config.boss;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

public class BossConfigManager {

    public static final ModConfigSpec SPEC;
    /**
     * This is a HashMap, so iteration over ids follows hash order rather than the order in which
     * bosses were put.
     */
    public static final Map<String, BossConfig> BOSS_CONFIGS = new HashMap<>();
    private static BossConfigManager INSTANCE;

    static {
        ModConfigSpec.Builder builder = new ModConfigSpec.Builder()
                .translation("thebrokencontent.config.boss")
                .comment("Configuration related to the bosses");

        builder.comment("Boss Configuration").push("bosses");

        // Each BossConfig constructor pushes and pops its own section on this builder, so every
        // boss must be created before the pop and build below.
        BOSS_CONFIGS.put("lilly", new BossConfig(
                "lilly", builder,
                60,
                "<Server>§c§l Lilly has arrived.",
                "<Server> Marlowes pet rabbit \"Lilly\" is arriving in 1 minute. §c§lPrepare.",
                "<Server> Lilly has been defeated!",
                Arrays.asList(
                        "thebrokencontent:lilly_the_rabbit",
                        "thebrokencontent:lilly_the_destroyer"
                )
        ));

        BOSS_CONFIGS.put("scary_gary", new BossConfig(
                "scary_gary", builder,
                120,
                "<Server>§c§l§k h. e. l. p.  m. e.",
                "<Server> Something is approaching... §c§lBrace yourself.",
                "<Server> §kGarry§r has been contained... for now.",
                List.of("thebrokencontent:garry")
        ));


        builder.pop();

        SPEC = builder.build();
    }

    public BossConfigManager() {
        INSTANCE = this;
    }

    /**
     * Returns the most recently constructed instance, or null if none exists yet.
     */
    public static BossConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isBossEnabled(String bossId) {
        BossConfig config = BOSS_CONFIGS.get(bossId);
        return config != null && config.enabled.get();
    }

    public List<ResourceLocation> getBossStages(String bossId) {
        BossConfig config = BOSS_CONFIGS.get(bossId);
        if (config != null) {
            return config.getStageEntities();
        }
        // An unknown id gets one stage named from the lowercased id, so "Foo" becomes
        // thebrokencontent:foo; a null id throws here on toLowerCase.
        return List.of(ResourceLocation.parse("thebrokencontent:" + bossId.toLowerCase()));
    }

    public String getSpawnMessage(String bossId) {
        BossConfig config = BOSS_CONFIGS.get(bossId);
        // Falls back to a message built from the id, so "x" yields "<Server>§c§l x has arrived.";
        // the § sequences are Minecraft formatting codes.
        return config != null ? config.spawnMessage.get() : "<Server>§c§l " + bossId + " has arrived.";
    }

    public String getWarningMessage(String bossId) {
        BossConfig config = BOSS_CONFIGS.get(bossId);
        return config != null ? config.warningMessage.get() : "<Server> " + bossId + " is arriving in 1 minute. §c§lPrepare.";
    }

    public String getDeathMessage(String bossId) {
        BossConfig config = BOSS_CONFIGS.get(bossId);
        return config != null ? config.deathMessage.get() : "<Server> " + bossId + " has been defeated!";
    }

    public int getCooldownMinutes(String bossId) {
        BossConfig config = BOSS_CONFIGS.get(bossId);
        return config != null ? config.cooldownMinutes.get() : 60;
    }

    public double getArenaRange(String bossId) {
        BossConfig config = BOSS_CONFIGS.get(bossId);
        return config != null ? config.arenaRange.get() : 64.0D;
    }

    public Set<String> getBossIds() {
        // Returns the map's live key view, so it reflects later changes to BOSS_CONFIGS, and
        // removing a key from it removes that boss from the map.
        return BOSS_CONFIGS.keySet();
    }

    public String getBossDisplayName(String bossId) {
        return switch (bossId) {
            case "lilly" -> "Lilly the Rabbit";
            case "scary_gary" -> "Scary Gary";
            default -> bossId;
        };
    }

}
