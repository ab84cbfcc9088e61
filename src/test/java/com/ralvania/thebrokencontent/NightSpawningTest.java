/*
 * Runs the level tick on a shared test server while one player stands in the overworld, and checks
 * the timed mob spawns against server config values. It checks where a spawn lands, how many build
 * up, and which conditions prevent spawning. Each test starts from the same reset state, so the
 * counts below are measured from zero.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvania.thebrokencontent.config.ServerConfig;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// GeneralizedSpawnHandler on the level tick: Chest Impersonators (and Blades, when enabled) near a random player at night.
class NightSpawningTest {
	/**
	 * Static initialisers run in this order, so the host exists before Kim joins and before the
	 * overworld is read.
	 */
	static final TestHost host = TestHost.fresh();
	static final ServerPlayer kim = host.join("Kim", false);
	static final ServerLevel level = host.server.overworld();

	@AfterAll
	static void stop() {
		host.stop();
	}

	@BeforeEach
	void nightAndServerToml() {
		// Removes imps and Blades left by the previous test and puts Kim back at the origin at
		// time 14000. It then sets one spawn attempt every 100 ticks with full chance, a cap of 2
		// imps, and Blades off.
		host.run(() -> {
			spawned().forEach(Entity::discard);
			kim.teleportTo(0.5, -60, 0.5);
			level.setDayTime(14000);
			ServerConfig.EVENT_FREQUENCY.set(100);
			ServerConfig.ENABLE_IMP.set(true);
			ServerConfig.MAX_IMP.set(2);
			ServerConfig.IMP_CHANCE.set(100);
			ServerConfig.ENABLE_BLADE.set(false);
			ServerConfig.BLADE_CHANCE.set(100);
		});
	}

	static List<Entity> spawned() {
		return Stream.concat(level.getEntities(ThebrokencontentModEntities.CHEST_IMP.get(), e -> true).stream(),
				level.getEntities(ThebrokencontentModEntities.BLADE.get(), e -> true).stream()).map(Entity.class::cast).toList();
	}

	@Test
	void atNightAChestImpersonatorSpawnsOnTheGroundNearAPlayerEverySpawnFrequencyTicks() {
		host.tick(100);
		List<Entity> spawned = spawned();
		assertEquals(1, spawned.size());
		Entity chest = spawned.get(0);
		// Measures horizontal distance only. Y is checked separately, and -60 is the height Kim
		// stands at.
		double distance = Math.sqrt(Math.pow(chest.getX() - kim.getX(), 2) + Math.pow(chest.getZ() - kim.getZ(), 2));
		assertTrue(distance > 12 && distance < 25, "distance " + distance);
		assertEquals(-60, chest.getY());
		host.tick(100);
		assertEquals(2, spawned().size());
	}

	@Test
	void byDayOrWithNoChanceNothingSpawns() {
		host.run(() -> level.setDayTime(1000));
		// The 300 ticks by day cover three spawn periods. The night phase then runs with chance 0.
		// Nothing is discarded between the two phases, so the final empty list covers both.
		host.tick(300);
		host.run(() -> {
			level.setDayTime(14000);
			ServerConfig.IMP_CHANCE.set(0);
		});
		host.tick(100);
		assertEquals(List.of(), spawned());
	}

	@Test
	void atTheChestImpersonatorCapOnlyAnEnabledBladeSpawns() {
		// Two periods reach the cap of 2, and a third adds nothing. Once Blades are enabled, the
		// next period gives exactly one Blade. Blades are counted on their own because spawned()
		// would also count the two imps.
		host.tick(200);
		assertEquals(2, spawned().size());
		host.tick(100);
		assertEquals(2, spawned().size());
		host.run(() -> ServerConfig.ENABLE_BLADE.set(true));
		host.tick(100);
		assertEquals(1, level.getEntities(ThebrokencontentModEntities.BLADE.get(), e -> true).size());
	}

	@Test
	void nothingSpawnsWhereTheGroundIsLiquid() {
		host.run(() -> {
			kim.teleportTo(1000.5, -60, 0.5);
			// Fills the y -61 layer under a 61 by 61 square around Kim's new position with VANTA.
			// This reaches 29.5 to 30.5 blocks each way, past the under-25 distances the first
			// test accepts.
			for (int x = 970; x <= 1030; x++)
				for (int z = -30; z <= 30; z++)
					level.setBlock(new BlockPos(x, -61, z), ThebrokencontentModBlocks.VANTA.get().defaultBlockState(), 3);
		});
		host.tick(100);
		assertEquals(List.of(), spawned());
	}
}
