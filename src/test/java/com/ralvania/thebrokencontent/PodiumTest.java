/*
 * Drives the three podium kinds, the Lilly boss music and the timed boss battle the way a creative
 * player would. Items are used on block faces through the game mode and time advances tick by
 * tick. Results are read from block states, block entities, entities in a fixed box, chat, and the
 * packets sent to the player. All tests share one world, so each test places its podiums at its
 * own coordinates and removes the bosses it summons. The save-and-load test replaces both the host
 * and the player.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.ralvania.thebrokencontent.init.ThebrokencontentModItems.*;

import com.ralvania.thebrokencontent.block.CustomPodiumBlock;
import com.ralvania.thebrokencontent.block.GarryPodiumBlock;
import com.ralvania.thebrokencontent.block.LillyPodiumBlock;
import com.ralvania.thebrokencontent.block.entity.CustomPodiumBlockEntity;
import com.ralvania.thebrokencontent.block.entity.GarryPodiumBlockEntity;
import com.ralvania.thebrokencontent.block.entity.LillyPodiumBlockEntity;
import com.ralvania.thebrokencontent.config.PodiumConfig;
import com.ralvania.thebrokencontent.entity.GarryEntity;
import com.ralvania.thebrokencontent.entity.LillyTheDestroyerEntity;
import com.ralvania.thebrokencontent.entity.LillyTheRabbitEntity;
import com.ralvania.thebrokencontent.entity.TransgenderCowEntity;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The three podiums, the boss music around the Lilly podium and the older boss timer, driven as a player would.
class PodiumTest {
	/**
	 * Not final, because podiumsKeepTheirStateWhenTheWorldIsSavedAndLoaded swaps in a new host on
	 * the same world and a new join. Later tests and stop() then use those.
	 */
	static TestHost host;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		host = TestHost.fresh();
		player = joinCreative();
	}

	static ServerPlayer joinCreative() {
		ServerPlayer joined = host.join("Podia", true);
		host.run(() -> joined.setGameMode(GameType.CREATIVE));
		return joined;
	}

	@AfterAll
	static void stop() {
		host.stop();
	}

	// A right click with the item on the top face of pos, through the player's game mode.
	static boolean use(ItemLike item, BlockPos pos) {
		// The one-element array lets the lambda passed to host.run hand back its result. The hit
		// is at the lower corner of pos on its UP face. A fresh stack goes into the main hand on
		// every call, so an earlier use never leaves the hand empty.
		InteractionResult[] result = new InteractionResult[1];
		host.run(() -> {
			player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
			result[0] = player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
					new BlockHitResult(Vec3.atLowerCornerOf(pos), Direction.UP, pos, false));
		});
		// True when the game mode took the click, false when the item was refused.
		return result[0].consumesAction();
	}

	// The podium item used on the ground at x, z: the podium stands on it.
	static BlockPos place(ItemLike podium, int x, int z) {
		// The ground layer is at y -61, so a placed podium stands at y -60. The assertion fails
		// the test if placement is refused.
		BlockPos ground = new BlockPos(x, -61, z);
		assertTrue(use(podium, ground));
		return ground.above();
	}

	static boolean active(BlockPos pos, BooleanProperty property) {
		// getValue throws when the block at pos lacks the property.
		return host.server.overworld().getBlockState(pos).getValue(property);
	}

	@SuppressWarnings("unchecked")
	static <T extends BlockEntity> T podium(BlockPos pos) {
		// Unchecked cast: the caller's target type decides, and a mismatch only fails where the
		// result is used as that type.
		return (T) host.server.overworld().getBlockEntity(pos);
	}

	static <T extends Entity> List<T> all(Class<T> type) {
		return host.server.overworld().getEntitiesOfClass(type, new AABB(-500, -100, -500, 500, 400, 500));
	}

	static void command(String command) {
		host.run(() -> host.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
	}

	static int tickUntil(BooleanSupplier done, int max) {
		// Ticks once, then checks done, and returns the 1-based tick count at which it first
		// holds. For example, a condition met after the third tick returns 3. Passing max ticks
		// fails the test.
		for (int ticks = 1; ticks <= max; ticks++) {
			host.tick(1);
			if (done.getAsBoolean())
				return ticks;
		}
		throw new AssertionError("not within " + max + " ticks");
	}

	static boolean told(String message) {
		// Exact match on the plain text of each chat message the player has received.
		return player.chat.stream().map(Component::getString).anyMatch(message::equals);
	}

	static List<String> sounds() {
		// Sound paths without namespace, in send order, taken from the sound packets the player
		// was sent since the list was last cleared.
		return player.connection.sent.stream().filter(ClientboundSoundPacket.class::isInstance)
				.map(p -> ((ClientboundSoundPacket) p).getSound().value().getLocation().getPath()).toList();
	}

	static boolean stopped(String sound) {
		return player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket stop && stop.getName().getPath().equals(sound));
	}

	@Test
	void lillyPodiumSummonsLillyThenWaitsForItsCooldown() {
		// Cooldown values count 1200 ticks per unit, so 1 gives 1200. The skewer turns the podium
		// inactive, and an item display stands for 59 ticks. On tick 60 the display is replaced by
		// Lilly, 3 blocks above the podium. Discarding her sets the cooldown to 1200. A skewer
		// used during the cooldown is still taken but summons nothing, and the podium turns active
		// again exactly on tick 1200.
		PodiumConfig.LILLY_PODIUM_COOLDOWN.set(1);
		BlockPos pos = place(LILLY_PODIUM.get(), 4, 0);
		assertTrue(active(pos, LillyPodiumBlock.ACTIVE));
		assertTrue(use(CARROT_SKEWER.get(), pos));
		assertFalse(active(pos, LillyPodiumBlock.ACTIVE));
		host.tick(59);
		assertEquals(1, all(Display.ItemDisplay.class).size());
		assertTrue(all(LillyTheRabbitEntity.class).isEmpty());
		host.tick(1);
		assertTrue(all(Display.ItemDisplay.class).isEmpty());
		LillyTheRabbitEntity lilly = all(LillyTheRabbitEntity.class).get(0);
		assertEquals(pos.getY() + 3, lilly.getY(), 0.01);
		host.run(lilly::discard);
		assertEquals(1200, ((LillyPodiumBlockEntity) podium(pos)).getCooldownTick());
		assertTrue(use(CARROT_SKEWER.get(), pos));
		host.tick(1199);
		assertFalse(active(pos, LillyPodiumBlock.ACTIVE));
		assertTrue(all(LillyTheRabbitEntity.class).isEmpty());
		host.tick(1);
		assertTrue(active(pos, LillyPodiumBlock.ACTIVE));
	}

	@Test
	void ultraSkewerSummonsLilithAndOtherItemsNothing() {
		// A plain carrot is refused, and the podium is still active 60 ticks later. The ultra
		// skewer summons Lilly the Destroyer instead of the rabbit. Her death clears the world's
		// lilly_spawned flag and sets the cooldown to 3 * 1200 = 3600. Twenty ticks later it reads
		// 3580 and her body is gone.
		PodiumConfig.LILLY_PODIUM_COOLDOWN.set(3);
		BlockPos pos = place(LILLY_PODIUM.get(), -4, 0);
		assertFalse(use(Items.CARROT, pos));
		host.tick(60);
		assertTrue(active(pos, LillyPodiumBlock.ACTIVE));
		assertTrue(use(ULTRA_CARROT_SKEWER.get(), pos));
		host.tick(60);
		assertTrue(all(LillyTheRabbitEntity.class).isEmpty());
		LillyTheDestroyerEntity lilith = all(LillyTheDestroyerEntity.class).get(0);
		host.run(() -> {
			ThebrokencontentModVariables.MapVariables.get(host.server.overworld()).lilly_spawned = true;
			lilith.kill();
		});
		assertFalse(ThebrokencontentModVariables.MapVariables.get(host.server.overworld()).lilly_spawned);
		assertEquals(3 * 1200, ((LillyPodiumBlockEntity) podium(pos)).getCooldownTick());
		host.tick(20);
		assertTrue(all(LillyTheDestroyerEntity.class).isEmpty());
		assertEquals(3 * 1200 - 20, ((LillyPodiumBlockEntity) podium(pos)).getCooldownTick());
	}

	@Test
	void garryPodiumSummonsGarryWithASoulBottleAndUsesItsOwnCooldown() {
		// Lilly's cooldown is set to 5, so the expected 2 * 1200 = 2400 shows the Garry podium
		// uses its own value. It takes a soul bottle but not the skewer, and either death sound is
		// accepted when Garry dies.
		PodiumConfig.LILLY_PODIUM_COOLDOWN.set(5);
		PodiumConfig.GARRY_PODIUM_COOLDOWN.set(2);
		BlockPos pos = place(GARRY_PODIUM.get(), 0, 4);
		assertFalse(use(CARROT_SKEWER.get(), pos));
		assertTrue(use(SOUL_BOTTLE.get(), pos));
		assertFalse(active(pos, GarryPodiumBlock.ACTIVE));
		host.tick(60);
		GarryEntity garry = all(GarryEntity.class).get(0);
		assertEquals(pos.getY() + 3, garry.getY(), 0.01);
		host.run(garry::kill);
		assertTrue(sounds().contains("garry_death") || sounds().contains("lego_breaking"));
		GarryPodiumBlockEntity podium = podium(pos);
		assertTrue(podium.isOnCooldown());
		assertEquals(2 * 1200, podium.getCooldownTick());
		host.tick(2 * 1200);
		assertTrue(active(pos, GarryPodiumBlock.ACTIVE));
		assertFalse(podium.isOnCooldown());
	}

	@Test
	void aRefusedSoulBottleIsNotPlacedOnTheGarryPodium() {
		BlockPos pos = place(GARRY_PODIUM.get(), 12, 0);
		// The first bottle's result is ignored. The second is still taken, yet no block appears
		// above the podium. Any Garry present after 60 ticks is removed, so later counts of Garry
		// stay right.
		use(SOUL_BOTTLE.get(), pos);
		assertTrue(use(SOUL_BOTTLE.get(), pos));
		assertTrue(host.server.overworld().getBlockState(pos.above()).isAir());
		host.tick(60);
		host.run(() -> all(GarryEntity.class).forEach(Entity::discard));
	}

	@Test
	void customPodiumLearnsAnEntityAndASummonItemThenSummonsIt() {
		BlockPos pos = place(CUSTOM_PODIUM.get(), 0, -4);
		CustomPodiumBlockEntity podium = podium(pos);
		// Setup takes two steps. A spawn egg sets the entity and moves the stage to
		// NEEDS_SUMMON_ITEM. The next item becomes the summon item and the stage becomes READY.
		// Before setup, and afterwards with any other item, use is refused. The summoned cow
		// carries the podium position as attachment data and appears 4.5 blocks above the podium.
		assertFalse(use(CARROT_SKEWER.get(), pos));
		assertTrue(use(TRANSGENDER_COW_SPAWN_EGG.get(), pos));
		assertEquals(CustomPodiumBlockEntity.SetupStage.NEEDS_SUMMON_ITEM, podium.getSetupStage());
		assertTrue(use(CARROT_SKEWER.get(), pos));
		assertEquals(CustomPodiumBlockEntity.SetupStage.READY, podium.getSetupStage());
		assertFalse(use(ULTRA_CARROT_SKEWER.get(), pos));
		assertTrue(use(CARROT_SKEWER.get(), pos));
		assertFalse(active(pos, CustomPodiumBlock.ACTIVE));
		host.tick(60);
		assertTrue(player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundLevelParticlesPacket particles && particles.getParticle() == ParticleTypes.PORTAL));
		TransgenderCowEntity cow = all(TransgenderCowEntity.class).get(0);
		assertEquals(Optional.of(pos), cow.getData(ThebrokencontentModVariables.PODIUM_POS.get()));
		assertEquals(pos.getY() + 4.5, cow.getY(), 0.01);

		// These commands set the podium's cooldown to 100 ticks and its entity to Garry. Killing
		// the cow does not start the cooldown at once; 20 ticks later it reads the full 100, and a
		// skewer used then is still taken. After 100 ticks the podium is active again and summons
		// Garry. Discarding Garry sets the 100-tick cooldown immediately.
		command("tbc podium set podiumCooldown " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " 100");
		command("tbc podium set podiumEntity " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " thebrokencontent:garry");
		host.run(cow::kill);
		assertFalse(podium.isOnCooldown());
		host.tick(20);
		assertEquals(100, podium.getCooldownTick());
		assertTrue(use(CARROT_SKEWER.get(), pos));
		host.tick(100);
		assertTrue(active(pos, CustomPodiumBlock.ACTIVE));
		assertTrue(use(CARROT_SKEWER.get(), pos));
		host.tick(60);
		GarryEntity garry = all(GarryEntity.class).get(0);
		host.run(garry::discard);
		assertEquals(100, podium.getCooldownTick());
	}

	@Test
	void podiumsKeepTheirStateWhenTheWorldIsSavedAndLoaded() {
		PodiumConfig.LILLY_PODIUM_COOLDOWN.set(1);
		// Puts each podium in a different state before saving: Lilly's on its 1200-tick cooldown,
		// Garry's 30 ticks into its 60-tick summon, and the custom one READY.
		BlockPos lilly = place(LILLY_PODIUM.get(), 8, 8), garry = place(GARRY_PODIUM.get(), 8, -8), custom = place(CUSTOM_PODIUM.get(), -8, 8);
		use(CARROT_SKEWER.get(), lilly);
		host.tick(60);
		host.run(all(LillyTheRabbitEntity.class).get(0)::discard);
		use(TRANSGENDER_COW_SPAWN_EGG.get(), custom);
		use(CARROT_SKEWER.get(), custom);
		use(SOUL_BOTTLE.get(), garry);
		host.tick(30);

		Path world = host.server.getServerDirectory().resolve("world");
		// The new host loads the same world directory. Right after loading, Lilly's cooldown reads
		// 1200 - 30 = 1170. Garry appears after the 30 ticks left of his summon, so both timers go
		// on from where they were saved.
		host.stop();
		host = new TestHost(world);
		player = joinCreative();
		assertFalse(active(lilly, LillyPodiumBlock.ACTIVE));
		assertEquals(1200 - 30, ((LillyPodiumBlockEntity) podium(lilly)).getCooldownTick());
		assertFalse(active(garry, GarryPodiumBlock.ACTIVE));
		host.tick(30);
		assertEquals(1, all(GarryEntity.class).size());
		assertEquals(CustomPodiumBlockEntity.SetupStage.READY, ((CustomPodiumBlockEntity) podium(custom)).getSetupStage());
		assertTrue(use(CARROT_SKEWER.get(), custom));
		host.tick(60);
		assertEquals(1, all(TransgenderCowEntity.class).size());
		host.run(() -> all(GarryEntity.class).forEach(Entity::discard));
		host.run(() -> all(TransgenderCowEntity.class).forEach(Entity::discard));
	}

	@Test
	void lillyMusicPlaysAroundItsPodiumWhileLillyLives() {
		// Resets the music state and clears the sent packets, so only this summon's sounds are
		// seen. The intro must arrive within 20 ticks of Lilly appearing, and the loop within 27 *
		// 20 + 1 = 541 ticks. Moving to x 100 stops the loop, and coming back restarts it without
		// a new intro.
		command("tbc music reset");
		BlockPos pos = place(LILLY_PODIUM.get(), 6, 6);
		player.connection.sent.clear();
		use(CARROT_SKEWER.get(), pos);
		host.tick(60);
		tickUntil(() -> sounds().contains("lilly_intro"), 20);
		assertTrue(use(CARROT_SKEWER.get(), pos));
		tickUntil(() -> sounds().contains("lilly_loop"), 27 * 20 + 1);
		host.run(() -> player.setPos(100, -60, 0));
		tickUntil(() -> stopped("lilly_loop"), 20);
		player.connection.sent.clear();
		host.run(() -> player.setPos(0.5, -60, 0.5));
		tickUntil(() -> sounds().contains("lilly_loop"), 20);
		assertFalse(sounds().contains("lilly_intro"));
		player.connection.sent.clear();
		// The world flag is set while Lilly lives. Her death sends lilly_outro as the only Lilly
		// sound, stops the loop, clears the flag and puts the podium on cooldown. The final 20
		// ticks let her death finish.
		assertTrue(ThebrokencontentModVariables.MapVariables.get(host.server.overworld()).lilly_spawned);
		host.run(all(LillyTheRabbitEntity.class).get(0)::kill);
		assertEquals(List.of("lilly_outro"), sounds().stream().filter(s -> s.startsWith("lilly")).toList());
		assertTrue(stopped("lilly_loop"));
		assertFalse(ThebrokencontentModVariables.MapVariables.get(host.server.overworld()).lilly_spawned);
		assertTrue(((LillyPodiumBlockEntity) podium(pos)).isOnCooldown());
		host.tick(20);
	}

	@Test
	void lillySummonedAgainOnHerPodiumLoopsHerMusicOnce() {
		PodiumConfig.LILLY_PODIUM_COOLDOWN.set(1);
		// Runs twice: first without, then with, a music reset while the first Lilly lives, each
		// time at its own podium. Each wait allows 60 summon ticks, 27 * 20 ticks until the loop
		// and 20 spare, 620 in all. After the 1200-tick cooldown a second Lilly is summoned. Once
		// her loop has started, no further lilly_loop packet may reach the player within 3000
		// ticks.
		for (boolean reset : new boolean[] {false, true}) {
			BlockPos pos = place(LILLY_PODIUM.get(), -6, reset ? 12 : 6);
			command("tbc music reset");
			player.connection.sent.clear();
			assertTrue(use(CARROT_SKEWER.get(), pos));
			tickUntil(() -> sounds().contains("lilly_loop"), 60 + 27 * 20 + 20);
			if (reset)
				command("tbc music reset");
			host.run(all(LillyTheRabbitEntity.class).get(0)::kill);
			host.tick(1200);
			assertTrue(use(CARROT_SKEWER.get(), pos));
			// Cleared after the use, so packets sent before this point are not counted.
			player.connection.sent.clear();
			tickUntil(() -> sounds().contains("lilly_loop"), 60 + 27 * 20 + 20);
			player.connection.sent.clear();
			host.tick(3000);
			assertFalse(sounds().contains("lilly_loop"), "the first Lilly's loop repeats over the second's, reset: " + reset);
			host.run(all(LillyTheRabbitEntity.class).get(0)::kill);
		}
	}

	@Test
	void bossTimerWarnsThenSpawnsEachStageAtTheBattlePosition() {
		// setBattle at 10 -60 -10 arms the timer. The warning comes after more than 1200 and
		// within 2400 ticks, and Lilly appears exactly 1200 ticks after it, at x and z of the
		// block centre (10.5, -60, -9.5). Killing her brings Lilly the Destroyer within 1200
		// ticks. The death message comes only when that second stage dies.
		var config = ThebrokencontentMod.BOSS_CONFIG_MANAGER;
		command("tbc boss lilly setBattle 10 -60 -10 3 40");
		int warned = tickUntil(() -> told(config.getWarningMessage("lilly")), 2 * 1200);
		assertTrue(warned > 1200);
		host.tick(1199);
		assertTrue(all(LillyTheRabbitEntity.class).isEmpty());
		host.tick(1);
		LillyTheRabbitEntity lilly = all(LillyTheRabbitEntity.class).get(0);
		assertEquals(new Vec3(10.5, -60, -9.5), lilly.position());
		assertTrue(told(config.getSpawnMessage("lilly")));
		host.run(lilly::kill);
		tickUntil(() -> all(LillyTheDestroyerEntity.class).size() == 1, 1200);
		assertFalse(told(config.getDeathMessage("lilly")));
		host.run(all(LillyTheDestroyerEntity.class).get(0)::kill);
		assertTrue(told(config.getDeathMessage("lilly")));
		// Turns the timer off so it cannot fire in later tests on this world. The 20 ticks let the
		// Destroyer's death finish.
		command("tbc boss lilly setBattle disable");
		host.tick(20);
	}
}
