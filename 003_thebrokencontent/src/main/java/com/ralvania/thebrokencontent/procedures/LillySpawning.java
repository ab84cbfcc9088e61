/*
 * Runs a once-a-minute countdown on the overworld that summons Lilly at a stored position. Each
 * minute while she is not spawned, the elapsed-minutes value grows by one. One minute before the
 * configured cooldown it broadcasts a warning and plays a cave sound; at the cooldown it spawns
 * the entity, broadcasts, and plays a gateway sound. On each overworld load, the elapsed count is
 * reset after a short delay.
 */
package com.ralvania.thebrokencontent.procedures;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.entity.LillyTheRabbitEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber
public class LillySpawning {

    /**
     * This static field is shared across every tick call and is not saved, so after a restart it
     * begins again at 0.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onWorldTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel world))
            return;

        // Only overworld ticks advance the counter, so it moves once per server tick rather than
        // once per loaded dimension.
        if (world.dimension() != ServerLevel.OVERWORLD) return;
        tickCounter++;
        if (tickCounter >= 1200) { // One minute
            tickCounter = 0;
            ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world); // Retrieve global variables
            // The (int) casts cut toward zero. For example lilly_X = -3.7 gives -3, and the entity
            // is then placed at x = -2.5.
            BlockPos battlePos = new BlockPos((int) mapVars.lilly_X, (int) mapVars.lilly_Y, (int) mapVars.lilly_Z);
                
            // A cooldown of 0 turns the countdown off. While Lilly is spawned, no minutes build
            // up.
            if (mapVars.lilly_CooldownMinutes > 0.0 && !mapVars.lilly_spawned) {
                mapVars.lilly_cooldownLeftMinutes += 1.0;
                // With lilly_CooldownMinutes = 5: minutes 1 to 3 do nothing, minute 4 gives the
                // warning (5 - 4 = 1), and minute 5 spawns her and resets the count to 0.
                if (mapVars.lilly_cooldownLeftMinutes == mapVars.lilly_CooldownMinutes) {
                    mapVars.lilly_spawned = true;
                    mapVars.lilly_cooldownLeftMinutes = 0.0;
                    EntityType<LillyTheRabbitEntity> entityType = ThebrokencontentModEntities.LILLY_THE_RABBIT.get();
                    LillyTheRabbitEntity entity = entityType.create(world);
                    // The arrival message and sound below play even if create returned null.
                    if (entity != null) {
                        entity.moveTo(battlePos.getX() + 0.5, battlePos.getY(), battlePos.getZ() + 0.5, 0.0f, 0.0f);
                        entity.finalizeSpawn(world, world.getCurrentDifficultyAt(battlePos), MobSpawnType.MOB_SUMMONED, null);
                        world.addFreshEntity(entity);
                    }
                    Objects.requireNonNull(world.getServer()).getPlayerList().broadcastSystemMessage(Component.literal("<Server>§c§l Lilly has arrived."), false);
                    world.playSound(null, battlePos, SoundEvents.END_GATEWAY_SPAWN, SoundSource.HOSTILE, 3.0f, 0.9f);
                } else if (mapVars.lilly_CooldownMinutes - mapVars.lilly_cooldownLeftMinutes == 1.0) {
                    Objects.requireNonNull(world.getServer()).getPlayerList().broadcastSystemMessage(Component.literal("<Server> Circuits pet rabbit \"Lilly\" is arriving in 1 minute. " + "§c§l" + "Prepare."), false);
                    world.playSound(null, battlePos, SoundEvents.AMBIENT_CAVE.value(), SoundSource.HOSTILE, 3.0f, 0.9f);
                }
                // Data is synced only on minutes when the countdown runs.
                mapVars.syncData(world);
            }
        }
    }

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel world))
            return;
        if (world.dimension() != ServerLevel.OVERWORLD) return;
                
        ThebrokencontentModVariables.MapVariables mapVars = ThebrokencontentModVariables.MapVariables.get(world);
        // Delay the cooldown reset by 100 ticks
        if (mapVars.lilly_CooldownMinutes != 0.0) {
            // After 100 ticks, about five seconds at 20 ticks per second, the elapsed minutes go
            // back to 0, so every load restarts the full cooldown. lilly_spawned is not touched
            // here.
            ThebrokencontentMod.queueServerWork(100, () -> {
                mapVars.lilly_cooldownLeftMinutes = 0.0;
                mapVars.syncData(world);
                ThebrokencontentMod.LOGGER.info("Reset Lilly cooldown!");
            });
        }
    }
}
