/*
 * JUnit tests that drive Garry, Lilly, Lilith, the void clones, the carrot projectiles and the Dev
 * through a running server host, checking what a player would notice: boss bars, sounds, chat,
 * effects, items, dimension changes and disconnects. All tests share one host and the overworld;
 * region() moves each test 1000 blocks further along x so their entities stay apart, and near()
 * searches only a box around that x. Helpers replay the packets and messages recorded for each
 * ServerPlayer, and the host is stopped once after every test has run.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvania.thebrokencontent.config.ServerConfig;
import com.ralvania.thebrokencontent.entity.CarrotProjectileEntity;
import com.ralvania.thebrokencontent.entity.DeveloperEntity;
import com.ralvania.thebrokencontent.entity.GarryEntity;
import com.ralvania.thebrokencontent.entity.LillyTheDestroyerEntity;
import com.ralvania.thebrokencontent.entity.LillyTheRabbitEntity;
import com.ralvania.thebrokencontent.entity.LillyVoidCloneEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables.MapVariables;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

// The bosses and the Dev as their classes run them in the stand-in world; each test plays in its own stretch of the flat ground.
class BossesTest {
	/**
	 * Created once when the class loads and shared by every test; stop() shuts it down after the
	 * last.
	 */
	static final TestHost host = TestHost.fresh();
	/**
	 * Joined once when the class loads; only the first Garry test plays with this player.
	 */
	static final ServerPlayer alex = host.join("Alex", false);
	static final ServerLevel level = host.server.overworld();
	/**
	 * Advanced by region(); starting at 0.5 keeps every region's x on a block centre.
	 */
	static double lastX = 0.5;

	@AfterAll
	static void stop() {
		host.stop();
	}

	/**
	 * Each call adds 1000: the first returns 1000.5, the next 2000.5, and so on, so no two tests
	 * share a stretch of ground.
	 */
	static double region() {
		return lastX += 1000;
	}


	// Armour and Resistance keep a player alive through the bosses' blows.
	static ServerPlayer sturdy(ServerPlayer player) {
		host.run(() -> {
			player.getAttribute(Attributes.ARMOR).setBaseValue(20);
			player.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 100000, 3));
		});
		return player;
	}

	static <T extends Entity> List<T> near(Class<T> type, double x) {
		// The box spans x ± 100, y from -100 to 0 and z ± 100, covering the ground near y -60
		// where the tests spawn entities.
		return level.getEntitiesOfClass(type, new AABB(x - 100, -100, -100, x + 100, 0, 100));
	}

	// The boss bars the player's client shows, by name.
	static List<String> bossBars(ServerPlayer player) {
		// LinkedHashMap keeps bars in the order first added; replaying add and remove packets in
		// send order leaves only bars still showing, and other update kinds are not replayed here.
		Map<UUID, String> shown = new LinkedHashMap<>();
		for (Object packet : player.connection.sent)
			if (packet instanceof ClientboundBossEventPacket boss)
				boss.dispatch(new ClientboundBossEventPacket.Handler() {
					@Override
					public void add(UUID id, Component name, float progress, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay, boolean darken, boolean music, boolean fog) {
						shown.put(id, name.getString());
					}

					@Override
					public void remove(UUID id) {
						shown.remove(id);
					}
				});
		// Copies the names so later packets cannot change a list already returned.
		return List.copyOf(shown.values());
	}

	static boolean heard(ServerPlayer player, SoundEvent sound) {
		// True if any sound packet sent to the player during the test carried this event; position
		// and volume are not checked.
		return player.connection.sent.stream().anyMatch(p -> p instanceof ClientboundSoundPacket s && s.getSound().value() == sound);
	}

	static List<String> chat(ServerPlayer player) {
		// Plain text of every chat message recorded for the player, with styling dropped.
		return player.chat.stream().map(Component::getString).toList();
	}

	@Test
	void garryStaresAtANearbySurvivorThenWakesAsABoss() {
		double x = region();
		sturdy(alex);
		host.run(() -> alex.teleportTo(x, -60, 0.5));
		GarryEntity garry = host.spawn(ThebrokencontentModEntities.GARRY.get(), x, -60, 8.5);
		// One tick lets Garry notice the survivor eight blocks away (z 0.5 against 8.5) and start
		// staring without yet turning active.
		host.tick(1);
		assertTrue(garry.isStaring() && !garry.isActiveMode());
		// Forty more ticks of staring wake it: it grows to width 2.3, jumps at least eight blocks
		// (distance squared 64) from its spawn point, and its boss bar appears.
		host.tick(40);
		assertTrue(garry.isActiveMode());
		assertEquals(2.3F, garry.getBbWidth());
		assertTrue(garry.distanceToSqr(x, -60, 8.5) >= 64, "teleported away");
		assertEquals(List.of("§kSCARYGARRY"), bossBars(alex));
		assertTrue(heard(alex, SoundEvents.WARDEN_LISTENING_ANGRY));
		boolean flickered = false;
		// Polls for up to 130 ticks, stopping on the first tick the client's overlay list is no
		// longer empty.
		for (int i = 0; i < 130 && !flickered; i++) {
			host.tick(1);
			flickered = !Minecraft.getInstance().overlays.isEmpty();
		}
		assertTrue(flickered);
		assertTrue(alex.hasEffect(MobEffects.BLINDNESS) && alex.hasEffect(MobEffects.DARKNESS) && alex.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
	}

	@Test
	void garryIgnoresACreativePlayer() {
		double x = region();
		ServerPlayer builder = host.joinAt("Builder", x, 0.5);
		host.run(() -> builder.setGameMode(GameType.CREATIVE));
		GarryEntity garry = host.spawn(ThebrokencontentModEntities.GARRY.get(), x, -60, 5.5);
		// Sixty ticks exceeds the 41 the survivor test needed, so staying calm here shows creative
		// mode is ignored.
		host.tick(60);
		assertFalse(garry.isStaring() || garry.isActiveMode());
		assertEquals(List.of(), bossBars(builder));
	}

	@Test
	void aHitWakesGarryWhichTeleportsToAFarTargetAndItsBlowCursesAndSendsItAway() {
		double x = region();
		ServerPlayer prey = sturdy(host.joinAt("Prey", x, 0.5));
		GarryEntity garry = host.spawn(ThebrokencontentModEntities.GARRY.get(), x, -60, 12.5);
		// A single hit wakes Garry at once, with no staring phase before it.
		host.run(() -> prey.attack(garry));
		assertTrue(garry.isActiveMode());
		assertTrue(heard(prey, ThebrokencontentModSounds.ROAR.get()));
		assertEquals(List.of("§kSCARYGARRY"), bossBars(prey));
		// Moving the prey 50 blocks off checks Garry closes the gap by teleporting: one tick later
		// it must stand 8 to 21 blocks from its target.
		host.run(() -> prey.teleportTo(garry.getX() + 50, -60, garry.getZ()));
		host.tick(1);
		assertSame(prey, garry.getTarget());
		assertTrue(garry.distanceTo(prey) >= 8 && garry.distanceTo(prey) <= 21, "near its target: " + garry.distanceTo(prey));
		// A stone column six blocks high sits between Garry and the prey placed 2.5 blocks away,
		// so the blow must not reach through it.
		host.run(() -> {
			for (int y = -60; y <= -55; y++)
				level.setBlock(BlockPos.containing(garry.getX() - 1.5, y, garry.getZ()), Blocks.STONE.defaultBlockState(), 3);
			prey.teleportTo(garry.getX() - 2.5, -60, garry.getZ());
		});
		host.tick(1);
		assertFalse(prey.hasEffect(MobEffects.WITHER), "no blow through a wall");
		// With the prey one block away and nothing between, the blow gives Wither at amplifier 1
		// plus Weakness, then Garry moves at least seven blocks off.
		host.run(() -> prey.teleportTo(garry.getX() + 1, -60, garry.getZ()));
		host.tick(1);
		assertEquals(1, prey.getEffect(MobEffects.WITHER).getAmplifier());
		assertTrue(prey.hasEffect(MobEffects.WEAKNESS));
		assertTrue(garry.distanceTo(prey) >= 7, "teleported away after its blow");
	}

	@Test
	void lillyHatchesFromHerEggMarkedInTheWorldUnderABossBar() {
		double x = region();
		ServerPlayer keeper = host.joinAt("Keeper", x, 0.5);
		ItemStack egg = new ItemStack(ThebrokencontentModItems.LILLY_THE_RABBIT_SPAWN_EGG.get());
		BlockPos ground = BlockPos.containing(x, -61, 10);
		host.run(() -> {
			// Cleared first because the flag lives in the shared world data, where another test
			// may have set it.
			MapVariables.get(level).lilly_spawned = false;
			keeper.setItemInHand(InteractionHand.MAIN_HAND, egg);
			// Using the egg on the top face of the ground block at y -61 places Lilly on the
			// surface at y -60.
			keeper.gameMode.useItemOn(keeper, level, egg, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(x, -60, 10), Direction.UP, ground, false));
		});
		assertEquals(1, near(LillyTheRabbitEntity.class, x).size());
		assertEquals("Lilly <3", near(LillyTheRabbitEntity.class, x).get(0).getCustomName().getString());
		assertTrue(egg.isEmpty());
		assertTrue(MapVariables.get(level).lilly_spawned);
		assertEquals(1, bossBars(keeper).size());
	}

	@Test
	void aLillyHatchedAsLillyAndLilithFallStaysMarkedInTheWorld() {
		double x = region();
		ServerPlayer keeper = host.joinAt("Hatcher", x, 0.5);
		LillyTheRabbitEntity lilly = host.spawn(ThebrokencontentModEntities.LILLY_THE_RABBIT.get(), x, -60, 20.5);
		LillyTheDestroyerEntity lilith = host.spawn(ThebrokencontentModEntities.LILLY_THE_DESTROYER.get(), x, -60, -20.5);
		ItemStack egg = new ItemStack(ThebrokencontentModItems.LILLY_THE_RABBIT_SPAWN_EGG.get());
		// The old Lilly and Lilith die in the same tick the creative keeper hatches a new Lilly,
		// so their removal overlaps the new spawn.
		host.run(() -> {
			keeper.setGameMode(GameType.CREATIVE);
			lilly.kill();
			lilith.kill();
			keeper.setItemInHand(InteractionHand.MAIN_HAND, egg);
			keeper.gameMode.useItemOn(keeper, level, egg, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(x, -60, 10), Direction.UP, BlockPos.containing(x, -61, 10), false));
		});
		assertTrue(MapVariables.get(level).lilly_spawned);
		// Twenty ticks lets the killed bosses finish dying and be removed before the flag is
		// checked again.
		host.tick(20);
		assertTrue(MapVariables.get(level).lilly_spawned, "the fallen bosses' removal unmarks the new Lilly");
	}

	@Test
	void lillyShrugsOffFallsBlastsAndFireButNotAPlayersHit() {
		double x = region();
		ServerPlayer poker = host.joinAt("Poker", x, 0.5);
		// Spawned at y -50, ten blocks above the ground, so the 30 ticks let it fall and land.
		LillyTheRabbitEntity lilly = host.spawn(ThebrokencontentModEntities.LILLY_THE_RABBIT.get(), x, -50, 14.5);
		host.tick(30);
		assertTrue(lilly.onGround());
		// TNT lit one block away with no owner; 85 ticks outlasts its default 80-tick fuse.
		host.run(() -> level.addFreshEntity(new PrimedTnt(level, lilly.getX() + 1, -60, lilly.getZ(), null)));
		host.tick(85);
		// 200 is taken as Lilly's full health: the blast, and then 40 ticks of burning, must leave
		// it untouched.
		assertEquals(200, lilly.getHealth());
		host.run(() -> lilly.setRemainingFireTicks(100));
		host.tick(40);
		assertEquals(200, lilly.getHealth());
		host.run(() -> poker.attack(lilly));
		assertTrue(lilly.getHealth() < 200);
	}

	@Test
	void aPlayerLillyKillsHasTheRabbitAdvancement() {
		double x = region();
		ServerPlayer victim = host.joinAt("Rabbitfood", x, 0.5);
		LillyTheRabbitEntity lilly = host.spawn(ThebrokencontentModEntities.LILLY_THE_RABBIT.get(), x, -60, 2.5);
		// Float.MAX_VALUE damage credited as Lilly's melee attack kills the player in one call,
		// which must complete the advancement at once.
		host.run(() -> victim.hurt(victim.damageSources().mobAttack(lilly), Float.MAX_VALUE));
		assertTrue(victim.getAdvancements().getOrStartProgress(host.server.getAdvancements().get(ResourceLocation.parse("thebrokencontent:die_by_a_rabbit"))).isDone());
	}

	@Test
	void lilithRagesAtAVisibleSurvivorAndShootsCarrotsThatLeaveNoArrowStuck() {
		double x = region();
		ServerPlayer target = sturdy(host.joinAt("Target", x, 0.5));
		LillyTheDestroyerEntity lilith = host.spawn(ThebrokencontentModEntities.LILLY_THE_DESTROYER.get(), x, -60, 6.5);
		// One tick is enough for Lilith, six blocks from a visible survivor, to become aggravated
		// and fire her first carrot.
		host.tick(1);
		assertTrue(lilith.isAggravated());
		assertEquals(List.of("Lilith The Destroyer"), bossBars(target));
		assertSame(lilith, near(CarrotProjectileEntity.class, x).get(0).getOwner());
		host.tick(20);
		// A player's full health is 20, so anything lower means a carrot struck within 20 ticks
		// despite the armour and Resistance.
		assertTrue(target.getHealth() < 20, "hit by a carrot");
		assertEquals(0, target.getArrowCount());
	}

	@Test
	void lilithStaysCalmForHiddenOrCreativePlayersUntilASurvivorHitsHer() {
		double x = region();
		LillyTheDestroyerEntity lilith = host.spawn(ThebrokencontentModEntities.LILLY_THE_DESTROYER.get(), x, -60, 6.5);
		ServerPlayer hidden = host.joinAt("Hidden", x, 0.5);
		// A stone wall five wide and four high at z 3 stands between Lilith at z 6.5 and the
		// hidden player at z 0.5.
		host.run(() -> {
			for (int dx = -2; dx <= 2; dx++)
				for (int y = -60; y <= -57; y++)
					level.setBlock(BlockPos.containing(x + dx, y, 3), Blocks.STONE.defaultBlockState(), 3);
		});
		host.tick(5);
		assertFalse(lilith.isAggravated());
		ServerPlayer builder = host.joinAt("Onlooker", x, 10.5);
		host.run(() -> builder.setGameMode(GameType.CREATIVE));
		host.tick(5);
		// A creative player's hit leaves her calm; the hidden survivor's hit then aggravates her
		// and makes that player her target.
		host.run(() -> builder.attack(lilith));
		assertFalse(lilith.isAggravated());
		host.run(() -> hidden.attack(lilith));
		assertTrue(lilith.isAggravated());
		assertSame(hidden, lilith.getTarget());
	}

	@Test
	void anEnragedLilithCallsTwoVoidClonesOnHerTarget() {
		double x = region();
		ServerPlayer victim = sturdy(host.joinAt("Victim", x, 0.5));
		host.spawn(ThebrokencontentModEntities.LILLY_THE_DESTROYER.get(), x, -60, 6.5);
		List<LillyVoidCloneEntity> clones = List.of();
		// Polls up to 600 ticks, stopping on the first tick any clone appears; both clones must be
		// present by then.
		for (int i = 0; i < 600 && clones.isEmpty(); i++) {
			host.tick(1);
			clones = near(LillyVoidCloneEntity.class, x);
		}
		assertEquals(2, clones.size());
		for (LillyVoidCloneEntity clone : clones)
			assertSame(victim, clone.getTarget());
	}

	@Test
	void lilithsPunchBreaksARaisedShieldElseWearsDownArmour() {
		double x = region();
		ServerPlayer knight = sturdy(host.joinAt("Knight", x, 0.5));
		ItemStack shield = new ItemStack(Items.SHIELD), plate = new ItemStack(Items.IRON_CHESTPLATE);
		host.run(() -> {
			knight.setItemInHand(InteractionHand.OFF_HAND, shield);
			knight.setItemSlot(EquipmentSlot.CHEST, plate);
			// Using the shield from the off hand raises it, so the knight is blocking before
			// Lilith arrives.
			knight.gameMode.useItem(knight, level, shield, InteractionHand.OFF_HAND);
		});
		assertTrue(knight.isBlocking());
		// Spawned one block from the knight so her punch lands within two ticks.
		host.spawn(ThebrokencontentModEntities.LILLY_THE_DESTROYER.get(), x, -60, 1.5);
		host.tick(2);
		assertFalse(knight.isBlocking());
		assertTrue(knight.getCooldowns().isOnCooldown(Items.SHIELD));
		// The punch breaks the block: the shield lowers, goes on cooldown and takes 50 damage,
		// while the chest plate stays untouched.
		assertEquals(50, shield.getDamageValue());
		assertEquals("Weakling. You got nothing on me!", knight.actionBar.get(0).getString());
		assertEquals(0, plate.getDamageValue());
		// With the shield down, the next 20 ticks of punches wear the chest plate by 5.
		host.tick(20);
		assertEquals(5, plate.getDamageValue());
	}

	@Test
	void strayCarrotsPickUpAsCarrotsAndGoldenCarrots() {
		double x = region();
		ServerPlayer gleaner = host.joinAt("Gleaner", x, 0.5);
		for (EntityType<CarrotProjectileEntity> type : List.of(ThebrokencontentModEntities.CARROT_PROJECTILE.get(), ThebrokencontentModEntities.GOLDEN_CARROT_PROJECTILE.get()))
			host.spawn(type, x + 4, -59.5, 0.5).pickup = AbstractArrow.Pickup.ALLOWED;
		host.tick(10);
		// Standing on them for one tick must pick up a carrot and a golden carrot and remove both
		// projectiles.
		host.run(() -> gleaner.teleportTo(x + 4, -60, 0.5));
		host.tick(1);
		List<Item> held = gleaner.getInventory().items.stream().map(ItemStack::getItem).toList();
		assertTrue(held.contains(Items.CARROT) && held.contains(Items.GOLDEN_CARROT), held.toString());
		assertEquals(List.of(), near(CarrotProjectileEntity.class, x));
	}

	@Test
	void theDevBansAPlayerWhoStaresAtItThenLeaves() {
		double x = region();
		ServerPlayer starer = host.joinAt("Starer", x, 0.5);
		DeveloperEntity dev = host.spawn(ThebrokencontentModEntities.DEVELOPER.get(), x, -60, 1.5);
		// A survival player one block away facing it is enough: within one tick the Dev bans,
		// leaves, strikes lightning and moves the player to the named dimension.
		host.tick(1);
		assertTrue(chat(starer).containsAll(List.of("Starer was banned by the Ban Hammer!", "§eDev left the game")), chat(starer).toString());
		assertTrue(dev.isRemoved());
		assertEquals(1, near(LightningBolt.class, x).size());
		assertEquals("thebrokenscript:null_torture", starer.level().dimension().location().toString());
		// Five ticks later the player must not be burning from that lightning.
		host.tick(5);
		assertFalse(starer.isOnFire());
	}

	@Test
	void theDevLeavesAloneWhoLooksAwayOrIsCreativeAndShrugsOffHits() {
		double x = region();
		ServerPlayer averted = host.joinAt("Averted", x, 0.5);
		// Yaw 180 faces -z, turning the player away from the Dev at z 1.5.
		host.run(() -> averted.setYRot(180));
		DeveloperEntity dev = host.spawn(ThebrokencontentModEntities.DEVELOPER.get(), x, -60, 1.5);
		host.tick(5);
		assertNull(dev.getTarget());
		host.run(() -> {
			// Facing it again at yaw 0, but now in creative mode, still draws no target.
			averted.setYRot(0);
			averted.setGameMode(GameType.CREATIVE);
		});
		host.tick(5);
		assertNull(dev.getTarget());
		host.run(() -> averted.attack(dev));
		// 100 is taken as the Dev's full health, so the hit did no damage.
		assertEquals(100, dev.getHealth());
	}

	@Test
	void withBanHammerTeleportationOffTheDevKicks() {
		double x = region();
		ServerPlayer kicked = host.joinAt("Kicked", x, 0.5);
		// The config value is static and shared, so finally restores it even if spawning throws,
		// leaving later tests with the setting on.
		ServerConfig.BAN_HAMMER.set(false);
		try {
			host.spawn(ThebrokencontentModEntities.DEVELOPER.get(), x, -60, 1.5);
			host.tick(1);
		} finally {
			ServerConfig.BAN_HAMMER.set(true);
		}
		// With teleporting off, the Dev disconnects the player with this reason, and the player
		// list no longer holds them.
		assertEquals("The ban hammer has spoken!", kicked.connection.disconnectReason.getString());
		assertNull(host.server.getPlayerList().getPlayer(kicked.getUUID()));
	}
}
