package com.ralvania.thebrokencontent.procedures;

import com.ralvania.thebrokencontent.events.boss.BossManager;
import com.ralvania.thebrokencontent.events.boss.BossMusicManager;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * This class acts as a trigger for game events to notify the BossManager
 * and handles periodic updates.
 */
@EventBusSubscriber
public class BossSpawning {

    // Timers for less frequent updates
    private static int tickCounter = 0;
    /**
     * Static counters are shared across all calls and count only overworld ticks, because of the
     * dimension check below.
     */
    private static int cleanupCounter = 0;

    @SubscribeEvent
    public static void onWorldTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel world))
            return;

        ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world); // Retrieve global variables
        
        if (world.dimension() != ServerLevel.OVERWORLD) return;

        BossManager bossManager = mapVars.getBossManager();
            
        // Update boss states every minute (1200 ticks)
        tickCounter++;
        if (tickCounter >= 1200) { //applies every minute
            tickCounter = 0;
            // Only the minute update is followed by a sync. The per-second cleanup below is not
            // synced here.
            bossManager.onWorldTick(world);
            mapVars.syncData(world);
        }
            
        // Clean up dead bosses every second (20 ticks)
        cleanupCounter++;
        if (cleanupCounter >= 20) { //applies every second
            cleanupCounter = 0;
            bossManager.cleanupDeadBosses(world);
        }
    }

    // Add a player tick handler to continuously manage music for players
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only process every ~20 ticks (1 second)
        if (event.getEntity().level().getGameTime() % 20 != 0) {
            return;
        }
        
        // Use our centralized music manager to ensure correct state
        BossMusicManager.onPlayerTick(event.getEntity().level(), event.getEntity());
    }

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        // Client-side deaths are ignored.
        if (!(event.getEntity().level() instanceof ServerLevel world))
            return;

        ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world); // Retrieve global variables
        BossManager bossManager = mapVars.getBossManager();        
        // Notify BossManager of entity death
        bossManager.onBossDeath(world, event.getEntity().getUUID());
        mapVars.syncData(world);
    }
}
