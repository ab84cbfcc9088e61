/*
 * Spawns a recurring particle aura around any server-side player whose main-hand item is a
 * BladeofRedemptionItem and whose getState returns 1. onPlayerTick drops client ticks and other
 * items, limits bursts to one every PARTICLE_SPAWN_INTERVAL game ticks, and then calls
 * spawnBankaiParticles. That method sends a dense ring of custom particles on every burst, plus
 * three extra effects that each pass a random check. All particles go out through
 * ServerLevel.sendParticles, so nearby clients receive them from the server.
 */
package com.ralvania.thebrokencontent.events;

import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;
import com.ralvania.thebrokencontent.item.BladeofRedemptionItem;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "thebrokencontent")
public class BankaiParticleHandler {

    /**
     * Game-tick modulus for bursts: with 4, bursts land on game times 100, 104, 108 and so on,
     * which is five per second at 20 ticks per second.
     */
    private static final int PARTICLE_SPAWN_INTERVAL = 4;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Particles are sent from the server, so client-side ticks return early.
        if (player.level().isClientSide()) return;

        ItemStack mainHand = player.getMainHandItem();

        if (mainHand.getItem() instanceof BladeofRedemptionItem &&
                BladeofRedemptionItem.getState(mainHand) == 1) {

            long currentTime = player.level().getGameTime();

            // This uses the shared world game time rather than a per-player counter, so every
            // qualifying player bursts on the same ticks.
            if (currentTime % PARTICLE_SPAWN_INTERVAL != 0) return;

            spawnBankaiParticles(player.level(), player, currentTime);
        }
    }

    private static void spawnBankaiParticles(net.minecraft.world.level.Level level, Player player, long currentTime) {
        if (level instanceof ServerLevel serverLevel) {
            Vec3 pos = player.position();

            // Dense particles around player
            for (int i = 0; i < 4; i++) {
                double angle = Math.random() * 2 * Math.PI;
                double radius = 0.8 + Math.random();
                double heightOffset = (Math.random() - 0.5) * 1.5;

                double x = pos.x + Math.cos(angle) * radius;
                double z = pos.z + Math.sin(angle) * radius;
                double y = pos.y + 0.8 + heightOffset;

                // These values fill the delta arguments of sendParticles. With a count of 1, the
                // client uses them as Gaussian spread around x, y, z and uses 0.05 as the speed
                // scale, not as a fixed velocity.
                double velX = (Math.random() - 0.5) * 0.2;
                double velY = Math.random() * 0.15;
                double velZ = (Math.random() - 0.5) * 0.2;

                serverLevel.sendParticles(
                        ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get(),
                        x, y, z,
                        1,
                        velX, velY, velZ,
                        0.05
                );
            }

            // Occasional smaller bankai particles
            if (Math.random() < 0.3) {
                // About 30% of bursts add two smaller particles centred inside a 3 by 3 block
                // square and 0.5 to 2.5 blocks up.
                double randomX = pos.x + (Math.random() - 0.5) * 3.0;
                double randomY = pos.y + 0.5 + Math.random() * 2.0;
                double randomZ = pos.z + (Math.random() - 0.5) * 3.0;

                serverLevel.sendParticles(
                        ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(),
                        randomX, randomY, randomZ,
                        2,
                        0.3, 0.2, 0.3,
                        0.08
                );
            }

            // Extra vanilla crit particles
            if (Math.random() < 0.4) {
                // This runs on 40% of bursts and places two crit sparks within 2.5 blocks
                // horizontally and 0.5 to 2 blocks up.
                for (int i = 0; i < 2; i++) {
                    double sparkX = pos.x + (Math.random() - 0.5) * 2.5;
                    double sparkY = pos.y + 0.5 + Math.random() * 1.5;
                    double sparkZ = pos.z + (Math.random() - 0.5) * 2.5;

                    serverLevel.sendParticles(
                            ParticleTypes.CRIT,
                            sparkX, sparkY, sparkZ,
                            1,
                            0.1, 0.1, 0.1,
                            0.03
                    );
                }
            }

            // Rare enchantment swirls
            if (Math.random() < 0.05) {
                // About 5% of bursts, roughly once every 20 bursts or 80 ticks on average, scatter
                // eight enchant particles inside a 2-block disc.
                for (int i = 0; i < 8; i++) {
                    double angle = Math.random() * 2 * Math.PI;
                    double radius = Math.random() * 2.0;

                    double x = pos.x + Math.cos(angle) * radius;
                    double z = pos.z + Math.sin(angle) * radius;
                    double y = pos.y + 0.5 + Math.random() * 2.5;

                    serverLevel.sendParticles(
                            ParticleTypes.ENCHANT,
                            x, y, z,
                            1,
                            0.2, 0.2, 0.2,
                            0.1
                    );
                }
            }
        }
    }
}
