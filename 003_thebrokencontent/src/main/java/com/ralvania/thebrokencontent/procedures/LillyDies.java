/*
 * Ends the Lilly boss state: lilly_spawned and LoopPlaying are reset, the map variables are
 * synced, and BossMusicManager drops every player from the "lilly" music key. A null world returns
 * at once.
 */
package com.ralvania.thebrokencontent.procedures;

import com.ralvania.thebrokencontent.events.boss.BossMusicManager;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public class LillyDies {
    public static void execute(LevelAccessor world) {
        if (world == null) {
            return;
        }

        // Get global variables
        ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);

        // LillySpawning counts cooldown minutes only while this flag is false, so resetting it
        // starts the next cycle.
        mapVars.lilly_spawned = false;
        mapVars.LoopPlaying = false;

        if (!world.isClientSide() && world instanceof Level level) {
            if (!level.isClientSide()) {
            }
        }

        mapVars.syncData(world);

        // Stop all players from hearing Lilly's music
        BossMusicManager.clearAllPlayers("lilly");
    }
}
