/*
 * Adds a particle aura around a player who holds a BladeofRedemptionItem in the main hand while
 * its state is 1. After each player tick on the server, the handler checks the held item and,
 * every fourth game tick, calls the spawner. The spawner always sends a ring of happy-villager
 * particles, and adds composter, crit and enchant bursts by chance.
 */
package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.item.BladeofRedemptionItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "thebrokencontent")
public class BankaiParticleHandler {

    /**
     * Game-time modulus for bursts: at 20 ticks per second this gives five bursts per second. Game
     * time is shared by the level, so all qualifying players in it burst on the same ticks.
     */
    private static final int PARTICLE_SPAWN_INTERVAL = 4;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();

        // Particles are sent from the server to clients, so client-side ticks are skipped.
        if (player.level().isClientSide()) {
            return;
        }

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.getItem() instanceof BladeofRedemptionItem && BladeofRedemptionItem.getState(mainHand) == 1) {
            long currentTime = player.level().getGameTime();
            // For example, game times 100 and 104 spawn particles, while 101 to 103 do not.
            if (currentTime % PARTICLE_SPAWN_INTERVAL == 0) {
                spawnBankaiParticles(player.level(), player, currentTime);
            }
        }
    }

    private static void spawnBankaiParticles(Level level, Player player, long currentTime) {
        // This pattern gives the ServerLevel needed for sendParticles.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 pos = player.position();

        // Ring aus HAPPY_VILLAGER Partikeln um den Spieler
        for (int i = 0; i < 4; i++) {
            double angle = Math.random() * 2 * Math.PI;
            // Radius falls between 0.8 and 1.8 blocks, so the ring never sits directly on the
            // player.
            double radius = 0.8 + Math.random() * 1.0;

            double heightOffset = (Math.random() - 0.5) * 1.5;

            double x = pos.x + Math.cos(angle) * radius;
            double z = pos.z + Math.sin(angle) * radius;
            // The base height is 0.05 to 1.55 blocks above the feet.
            double y = pos.y + 0.8 + heightOffset;
            double velX = (Math.random() - 0.5) * 0.2;
            double velY = Math.random() * 0.15;
            double velZ = (Math.random() - 0.5) * 0.2;

            // With a count above zero, the three values after the count act as random spread
            // around the point, not as a fixed velocity.
            serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                    x, y, z,
                    1,
                    velX, velY, velZ,
                    0.05);
        }

        // COMPOSTER Partikel
        if (Math.random() < 0.3) { // 30%
            double randomX = pos.x + (Math.random() - 0.5) * 3.0;
            double randomY = pos.y + 0.5 + (Math.random() * 2.0);
            double randomZ = pos.z + (Math.random() - 0.5) * 3.0;

            serverLevel.sendParticles(ParticleTypes.COMPOSTER,
                    randomX, randomY, randomZ,
                    2,
                    0.3, 0.2, 0.3,
                    0.08);
        }

        // CRIT Partikel
        if (Math.random() < 0.4) { // 40%
            for (int i = 0; i < 2; i++) {
                double sparkX = pos.x + (Math.random() - 0.5) * 2.5;
                double sparkY = pos.y + 0.5 + (Math.random()) * 1.5;
                double sparkZ = pos.z + (Math.random() - 0.5) * 2.5;

                serverLevel.sendParticles(ParticleTypes.CRIT,
                        sparkX, sparkY, sparkZ,
                        1,
                        0.1, 0.1, 0.1,
                        0.03);
            }
        }

        // Seltene ENCHANT Partikel
        if (Math.random() < 0.05) { // 5%
            // At a 5% chance per burst, this fires on average once every 20 bursts, about every 80
            // ticks.
            for (int i = 0; i < 8; i++) {
                double angle = Math.random() * 2 * Math.PI;
                double radius = Math.random() * 2.0;

                double x = pos.x + Math.cos(angle) * radius;
                double z = pos.z + Math.sin(angle) * radius;
                double y = pos.y + 0.5 + (Math.random() * 2.5);

                serverLevel.sendParticles(ParticleTypes.ENCHANT,
                        x, y, z,
                        1,
                        0.2, 0.2, 0.2,
                        0.1);
            }
        }
    }
}
