/*
 * Types tbc commands as an operator, a guest or the console through the server's dispatcher, then
 * compares the lines each source is told. Boss battles are read back from the overworld's map
 * variables, and podiums from the block placed in the world. Music is checked through status lines
 * and the stop-sound and sound packets sent to each player, and config through server.toml and log
 * output. The boss tests share one host, so lilly's and scary_gary's stored battles carry over;
 * several tests first set a battle to fix the state they check. The config and restart tests build
 * their own TestHost, so their world folders are separate.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;
import com.ralvania.thebrokencontent.config.ServerConfig;
import com.ralvania.thebrokencontent.entity.GarryEntity;
import com.ralvania.thebrokencontent.events.boss.BossData;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class TbcCommandTest {
	static final TestHost host = TestHost.fresh();
	/**
	 * Op joins first, so the local client plays as Op. Only Op is an operator, and the refusal
	 * test relies on Guest lacking the level the command needs.
	 */
	static final ServerPlayer op = host.join("Op", true);
	static final ServerPlayer guest = host.join("Guest", false);

	@AfterAll
	static void stop() {
		host.stop();
	}

	// Types the command as the player and returns what the player is told, without formatting codes.
	static List<String> type(ServerPlayer player, String command) {
		return type(host, player, command);
	}

	/**
	 * Only lines added after the chat size taken before the command are returned. Every § and the
	 * character after it are removed, so "§eHi" becomes "Hi". The command runs on the server
	 * thread, and its replies are expected in chat by the time run returns.
	 */
	static List<String> type(TestHost host, ServerPlayer player, String command) {
		int before = player.chat.size();
		host.run(() -> host.server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
		List<String> told = new ArrayList<>();
		for (int i = before; i < player.chat.size(); i++)
			told.add(player.chat.get(i).getString().replaceAll("§.", ""));
		return told;
	}

	/**
	 * The one-slot array lets the server-thread lambda hand its result back. The reset test reads
	 * an object fetched before reset and expects reset to change that same object.
	 */
	static BossData boss(TestHost host, String id) {
		BossData[] data = new BossData[1];
		host.run(() -> data[0] = ThebrokencontentModVariables.MapVariables.get(host.server.overworld()).getBossManager().getBossData(id));
		return data[0];
	}

	/**
	 * Expected before the replies to setBattle with coordinates and to currentCooldown. The reset,
	 * disable and forceSpawn replies arrive without it.
	 */
	static final String DEPRECATED = "<The Broken Content> [DEPRECATED] BossManager is deprecated and will break more and more over time. Please use the podium system instead.";

	@Test
	void setBattleStoresPositionCooldownAndArenaRange() {
		// The expected reply has both values rounded up: 4.2 minutes becomes 5 and 40.5 blocks
		// becomes 41.
		assertEquals(List.of(DEPRECATED, "<The Broken Content> Successfully set lilly's spawn at 10 -60 20 every 5 minute/s. Arena's range is 41 blocks."),
				type(op, "tbc boss lilly setBattle 10 -60 20 4.2 40.5"));
		BossData lilly = boss(host, "lilly");
		assertEquals(new BlockPos(10, -60, 20), lilly.getBattlePos());
		assertEquals(5, lilly.getCooldownMinutes());
		assertEquals(41.0, lilly.getArenaRange());
	}

	@Test
	void setBattleBelowThreeMinutesOrThirtyTwoBlocksTakesTheDefaults() {
		// 2.9 is below 3 and 31.9 below 32, so both defaults apply, and the range warning must
		// come before the minutes warning.
		assertEquals(List.of(DEPRECATED, "<The Broken Content> Invalid arenaRange input! Defaulting to 32 blocks.",
				"<The Broken Content> Invalid minutes input! Defaulting to 3 minutes.",
				"<The Broken Content> Successfully set scary_gary's spawn at 1 -60 2 every 3 minute/s. Arena's range is 32 blocks."),
				type(op, "tbc boss scary_gary setBattle 1 -60 2 2.9 31.9"));
		assertEquals(3, boss(host, "scary_gary").getCooldownMinutes());
		assertEquals(32.0, boss(host, "scary_gary").getArenaRange());
	}

	@Test
	void setBattleOutOfTheWorldFailsAndKeepsTheBattle() {
		BlockPos before = boss(host, "lilly").getBattlePos();
		// y 400 fails before the command body runs, so neither the warning nor the mod's prefix
		// appears, and the stored position stays.
		assertEquals(List.of("That position is out of this world!"), type(op, "tbc boss lilly setBattle 10 400 20 5 40"));
		assertEquals(before, boss(host, "lilly").getBattlePos());
	}

	@Test
	void anUnknownBossIsNamedAfterTheWarning() {
		// With coordinates or currentCooldown the warning still comes first; the loop below shows
		// that the other three subcommands name the unknown boss without it.
		assertEquals(List.of(DEPRECATED, "<The Broken Content> Unknown boss: nobody"), type(op, "tbc boss nobody setBattle 1 2 3 10 40"));
		assertEquals(List.of(DEPRECATED, "<The Broken Content> Unknown boss: nobody"), type(op, "tbc boss nobody setBattle currentCooldown"));
		for (String sub : List.of("reset", "disable", "forceSpawn"))
			assertEquals(List.of("<The Broken Content> Unknown boss: nobody"), type(op, "tbc boss nobody setBattle " + sub));
	}

	@Test
	void currentCooldownReportsTheBattle() {
		// Reset first, so the reply reads 0 minutes since the last spawn and stage 1 of 2.
		type(op, "tbc boss lilly setBattle reset");
		type(op, "tbc boss lilly setBattle 7 -60 8 10 50");
		assertEquals(List.of(DEPRECATED, "<The Broken Content> lilly currently spawns at 7 -60 8 every 10 minutes. 0 minute/s have passed since last spawn. "
				+ "The arena range is 50 blocks big. Stage: 1/2"), type(op, "tbc boss lilly setBattle currentCooldown"));
	}

	@Test
	void disableZeroesTheCooldownAndResetForgetsTheBattle() {
		type(op, "tbc boss scary_gary setBattle 4 -60 4 10 50");
		// Disable sets the cooldown to 0 but keeps the stored position.
		assertEquals(List.of("<The Broken Content> Successfully disabled scary_gary's automated battle"), type(op, "tbc boss scary_gary setBattle disable"));
		BossData gary = boss(host, "scary_gary");
		assertEquals(0, gary.getCooldownMinutes());
		assertEquals(new BlockPos(4, -60, 4), gary.getBattlePos());

		type(op, "tbc boss scary_gary setBattle 4 -60 4 10 50");
		// Reset puts the position back to the origin, the cooldown to 0 and the range to 64, not
		// the 32 that setBattle falls back to.
		assertEquals(List.of("<The Broken Content> Successfully reset scary_gary and all variables. You should kill the boss if you haven't done so yet."),
				type(op, "tbc boss scary_gary setBattle reset"));
		assertEquals(BlockPos.ZERO, gary.getBattlePos());
		assertEquals(0, gary.getCooldownMinutes());
		assertEquals(64.0, gary.getArenaRange());
	}

	@Test
	void forceSpawnBringsTheBossAtTheNextMinutePass() {
		// The battle sits at 300, -60, 300, away from both players.
		type(op, "tbc boss scary_gary setBattle 300 -60 300 10 50");
		assertEquals(List.of("<The Broken Content> Forced scary_gary to spawn on next world tick"), type(op, "tbc boss scary_gary setBattle forceSpawn"));
		int before = op.chat.size();
		// 1200 ticks at 20 ticks a second make one minute, enough for the forced spawn to come
		// due.
		host.tick(1200);
		assertTrue(op.chat.subList(before, op.chat.size()).stream().anyMatch(line -> line.getString().equals("<Server>§c§l§k h. e. l. p.  m. e.")));
		List<Entity> garry = new ArrayList<>();
		// The box spans 298 to 303 on x and z and -62 to -57 on y around the battle position.
		// Exactly one Garry must be there, and its UUID must be the only spawned entity recorded.
		host.run(() -> garry.addAll(host.server.overworld().getEntities(null, new AABB(298, -62, 298, 303, -57, 303), e -> e instanceof GarryEntity)));
		assertEquals(1, garry.size());
		assertEquals(List.of(garry.get(0).getUUID()), boss(host, "scary_gary").getSpawnedEntities());
		type(op, "tbc boss scary_gary setBattle reset");
		// Reset also empties the spawned-entity list.
		assertEquals(List.of(), boss(host, "scary_gary").getSpawnedEntities());
	}

	@Test
	void bossIdsAreSuggestedFromTheConfiguredBosses() {
		// Both configured bosses are suggested in this order, and the prefix "sc" narrows them to
		// one.
		assertEquals(List.of("lilly", "scary_gary"), suggest(op.createCommandSourceStack(), "tbc boss "));
		assertEquals(List.of("scary_gary"), suggest(op.createCommandSourceStack(), "tbc boss sc"));
	}

	static List<String> suggest(CommandSourceStack source, String input) {
		var dispatcher = host.server.getCommands().getDispatcher();
		// The input is parsed for the given source; join waits for the completion future, and the
		// suggestion texts keep their order.
		return dispatcher.getCompletionSuggestions(dispatcher.parse(input, source)).join().getList().stream().map(Suggestion::getText).toList();
	}

	@Test
	void banHammerTeleportationIsSavedToServerToml() throws Exception {
		// its own server, so that the config in use is this server's server.toml
		TestHost own = TestHost.fresh();
		ServerPlayer admin = own.join("Admin", true);
		// The config is expected under this server's own world folder.
		Path toml = own.server.getServerDirectory().resolve("world/serverconfig/thebrokencontent/server.toml");
		try {
			// This reply carries a different prefix from the other tbc replies.
			assertEquals(List.of("<The TBS SMP Content Pack> Successfully set ban hammer teleportation to false"), type(own, admin, "tbc banHammerTeleportation false"));
			assertFalse(ServerConfig.BAN_HAMMER.get());
			// The file content is passed as the failure message, so a failed check shows what was
			// saved.
			assertTrue(Files.readString(toml).contains("banHammerTeleportation = false"), Files.readString(toml));
			type(own, admin, "tbc banHammerTeleportation true");
			// Setting it back to true must rewrite the same key.
			assertTrue(Files.readString(toml).contains("banHammerTeleportation = true"));
		} finally {
			own.stop();
		}
	}

	@Test
	void podiumCooldownAndEntityAreSetAndReadOnAPlacedCustomPodium() {
		BlockPos podium = new BlockPos(3, -60, 3);
		op.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThebrokencontentModItems.CUSTOM_PODIUM.get()));
		// The click hits the top face of the block below, at 3, -61, 3, which places the podium at
		// 3, -60, 3.
		host.run(() -> op.gameMode.useItemOn(op, op.level(), op.getMainHandItem(), InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atBottomCenterOf(podium.below()), Direction.UP, podium.below(), false)));
		assertEquals(ThebrokencontentModBlocks.CUSTOM_PODIUM.get(), op.level().getBlockState(podium).getBlock());

		// A freshly placed podium has no entity yet.
		assertEquals(List.of("<The Broken Content> The podium's purpose is ... Nothing. Give it one via egg.."), type(op, "tbc podium get podiumEntity 3 -60 3"));
		assertEquals(List.of("<The Broken Content> Set the Podium's Purpose to minecraft:zombie."), type(op, "tbc podium set podiumEntity 3 -60 3 minecraft:zombie"));
		assertEquals(List.of("<The Broken Content> The podium's purpose is minecraft:zombie."), type(op, "tbc podium get podiumEntity 3 -60 3"));
		assertEquals(List.of("<The Broken Content> Set Podium cooldown to 200 ticks."), type(op, "tbc podium set podiumCooldown 3 -60 3 200"));
		// The relative form uses Op's position: from 0.5, -60, 0.5 the offsets give 3.5, -60, 3.5,
		// which is block 3, -60, 3.
		assertEquals(List.of("<The Broken Content> Cooldown is 200 ticks."), type(op, "tbc podium get podiumCooldown ~3 ~ ~3"));
	}

	@Test
	void aPositionWithoutACustomPodiumIsRefused() {
		// Nothing was placed at 9, -60, 9, so both gets and both sets give the same refusal.
		String refused = "<The Broken Content> Not a Podium or podium not found at 9, -60, 9";
		for (String command : List.of("set podiumCooldown 9 -60 9 20", "set podiumEntity 9 -60 9 minecraft:zombie", "get podiumCooldown 9 -60 9", "get podiumEntity 9 -60 9"))
			assertEquals(List.of(refused), type(op, "tbc podium " + command));
	}

	// A player summons Lilly on a Lilly podium: its music instance starts for everyone within 64 blocks.
	static void summonLillyAt(BlockPos podium) {
		op.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThebrokencontentModItems.LILLY_PODIUM.get()));
		// Places the podium on the block below by aiming at its top face.
		host.run(() -> op.gameMode.useItemOn(op, op.level(), op.getMainHandItem(), InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atBottomCenterOf(podium), Direction.UP, podium.below(), false)));
		op.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThebrokencontentModItems.CARROT_SKEWER.get()));
		// The skewer is used on the podium itself, and the 80 ticks that follow give the boss and
		// its music time to start.
		host.run(() -> op.gameMode.useItemOn(op, op.level(), op.getMainHandItem(), InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.atBottomCenterOf(podium), Direction.UP, podium, false)));
		host.tick(80);
	}

	@Test
	void musicClearPlayerAndInstanceStopAndForgetOneArena() {
		summonLillyAt(new BlockPos(-5, -60, -5));
		// The last count in the status line drops from 2 to 1 once Guest's music is cleared.
		assertEquals(List.of("<The Broken Content> 1 active instance(s): lilly@-5, -60, -5(0h,2w)"), type(op, "tbc music status"));
		guest.connection.sent.clear();
		assertEquals(List.of("<The Broken Content> Cleared music for Guest."), type(op, "tbc music clear player Guest"));
		// Clearing Guest sends him exactly four stop-sound packets.
		assertEquals(4, guest.connection.sent.stream().filter(p -> p instanceof ClientboundStopSoundPacket).count());
		// A second clear finds nothing and says so instead of repeating the success line.
		assertEquals(List.of("<The Broken Content> Guest was not hearing any boss music."), type(op, "tbc music clear player Guest"));
		assertEquals(List.of("<The Broken Content> 1 active instance(s): lilly@-5, -60, -5(0h,1w)"), type(op, "tbc music status"));

		op.connection.sent.clear();
		// Only Op is left in the instance, so one player is cleared, and Op is sent Lilly's outro
		// sound.
		assertEquals(List.of("<The Broken Content> Cleared instance at -5, -60, -5 for 1 player/s."), type(op, "tbc music clear instance -5 -60 -5"));
		assertTrue(op.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket sound && sound.getSound().value() == ThebrokencontentModSounds.LILLY_OUTRO.get()));
		assertEquals(List.of("<The Broken Content> No active boss instance found at -5, -60, -5."), type(op, "tbc music clear instance -5 -60 -5"));
		assertEquals(List.of("<The Broken Content> No active boss instances."), type(op, "tbc music status"));
	}

	@Test
	void musicClearEndsEveryArenaAndResetForgetsThemSilently() {
		summonLillyAt(new BlockPos(6, -60, -6));
		guest.connection.sent.clear();
		// Clearing everything reaches both players in the one instance and sends Guest a
		// stop-sound packet.
		assertEquals(List.of("<The Broken Content> Cleared music for 2 player/s across 1 active instance/s."), type(op, "tbc music clear"));
		assertTrue(guest.connection.sent.stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket));
		assertEquals(List.of("<The Broken Content> No active boss instances."), type(op, "tbc music status"));

		summonLillyAt(new BlockPos(-6, -60, 6));
		guest.connection.sent.clear();
		// Reset forgets the instances without sending Guest any stop-sound packet.
		assertEquals(List.of("<The Broken Content> Hard reset the music system."), type(op, "tbc music reset"));
		assertFalse(guest.connection.sent.stream().anyMatch(p -> p instanceof ClientboundStopSoundPacket));
		assertEquals(List.of("<The Broken Content> No active boss instances."), type(op, "tbc music status"));
	}

	@Test
	void aSourceBelowLevelFourIsRefusedAsMinecraftRefusesIt() {
		// The cooldown of 10 makes a successful disable by Guest visible, since it would drop to
		// 0.
		type(op, "tbc boss lilly setBattle 1 -60 1 10 40");
		assertEquals(List.of("Unknown or incomplete command, see below for error", "tbc boss lilly setBattle disable<--[HERE]"), type(guest, "tbc boss lilly setBattle disable"));
		assertEquals(10, boss(host, "lilly").getCooldownMinutes());
		// Guest is offered nothing for "tb", so the command is hidden from him altogether.
		assertEquals(List.of(), suggest(guest.createCommandSourceStack(), "tb"));
	}

	@Test
	void theConsoleRunsTheCommandsAndIsToldThroughTheLog() {
		List<String> logged = new ArrayList<>();
		AbstractAppender appender = new AbstractAppender("tbc-test", null, null, true, null) {
			@Override
			public void append(LogEvent event) {
				// Only the formatted text is kept, with § codes removed as in the player replies.
				logged.add(event.getMessage().getFormattedMessage().replaceAll("§.", ""));
			}
		};
		appender.start();
		Logger logger = (Logger) LogManager.getLogger(ThebrokencontentMod.class);
		org.apache.logging.log4j.Level level = logger.getLevel();
		logger.addAppender(appender);
		// The old level is saved before INFO is set. The finally block removes the appender and
		// restores the level even if the command throws.
		logger.setLevel(org.apache.logging.log4j.Level.INFO);
		try {
			// The server's own source stands for the console, so its reply goes to the log instead
			// of a chat.
			host.run(() -> host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(), "tbc boss scary_gary setBattle 5 -60 6 12 48"));
		} finally {
			logger.removeAppender(appender);
			logger.setLevel(level);
		}
		assertEquals(new BlockPos(5, -60, 6), boss(host, "scary_gary").getBattlePos());
		assertTrue(logged.contains("<The Broken Content> Successfully set scary_gary's spawn at 5 -60 6 every 12 minute/s. Arena's range is 48 blocks."), logged.toString());
	}

	@Test
	void setBattleWithoutAnArenaRangeIsRefusedAndChangesNothing() {
		type(op, "tbc boss lilly setBattle 1 -60 1 10 40");
		// Without an arena range the command fails to parse, and the position and cooldown set
		// just before stay.
		assertEquals(List.of("Unknown or incomplete command, see below for error", "... 1 -60 1 5<--[HERE]"), type(op, "tbc boss lilly setBattle 1 -60 1 5"));
		assertEquals(new BlockPos(1, -60, 1), boss(host, "lilly").getBattlePos());
		assertEquals(10, boss(host, "lilly").getCooldownMinutes());
	}

	@Test
	void whatSetBattleStoresSurvivesARestart() throws Exception {
		Path world = Files.createTempDirectory("server").resolve("world");
		// Both hosts use the same world folder; the first is stopped before the second starts, so
		// anything stored must have gone through disk.
		TestHost first = new TestHost(world);
		ServerPlayer dev = first.join("Dev", true);
		type(first, dev, "tbc boss lilly setBattle 30 -60 40 25 70");
		first.stop();
		TestHost second = new TestHost(world);
		try {
			BossData lilly = boss(second, "lilly");
			assertEquals(new BlockPos(30, -60, 40), lilly.getBattlePos());
			assertEquals(25, lilly.getCooldownMinutes());
			assertEquals(70.0, lilly.getArenaRange());
		} finally {
			second.stop();
		}
	}
}
