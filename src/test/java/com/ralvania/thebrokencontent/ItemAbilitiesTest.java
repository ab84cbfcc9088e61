/*
 * Exercises the mod's held items on a server host. Each test calls scene to move the shared player
 * Itemalex to its own x column, reset him and bring in a second player. It then holds an item,
 * uses or swings it, and checks motion, owners, health, cooldowns, messages, and the sound and
 * particle packets recorded on a player's connection. Because scene clears Alex's sent packets,
 * sounds() and particles() count only what that test produced. Game time is set to one day before
 * any test, and the host is stopped after the last one.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvania.thebrokencontent.entity.BankaiAuraEntity;
import com.ralvania.thebrokencontent.entity.CarrotProjectileEntity;
import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.entity.SlashProjectileEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.item.BladeofRedemptionItem;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.vehicle.MinecartTNT;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.thebrokenscript.entity.tbe.TheBrokenEndEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Items used, swung and held by players: each scene stands at its own x, far from the others.
class ItemAbilitiesTest {
	static final TestHost host = TestHost.fresh();
	static final ServerPlayer alex = host.join("Itemalex", true);
	static final ServerLevel level = host.server.overworld();

	@BeforeAll
	static void aWorldPlayedForADay() {
		// The blade test later moves game time forward rather than ticking, so the Bankai energy
		// it drains follows this clock.
		host.run(() -> level.setGameTime(24000));
	}

	@AfterAll
	static void stop() {
		host.stop();
	}

	@Test
	void feedbackerReflectsAnEnemyProjectileInItsConeWithParrySoundAndOverlay() {
		ServerPlayer bob = scene(0, "Fbbob");
		// Two carrots from Fbbob at Alex's eye height: one 3 blocks ahead (z 3.5) moving north at
		// 0.5, one 3 blocks behind (z -2.5) moving south at 0.5, both toward Alex.
		CarrotProjectileEntity ahead = shot(bob, 0, 3), behind = shot(bob, 0, -3);
		hold(alex, ThebrokencontentModItems.FEEDBACKER.get());
		use(alex);
		// The carrot in the cone now moves straight away along +z at 2.5 per tick, five times its
		// incoming 0.5, and Alex owns it; the one behind keeps Fbbob as owner.
		assertEquals(new Vec3(0, 0, 2.5), ahead.getDeltaMovement());
		assertSame(alex, ahead.getOwner());
		assertSame(bob, behind.getOwner());
		assertEquals(1, sounds(alex, ThebrokencontentModSounds.PARRY.get()));
		assertTrue(Minecraft.getInstance().overlays.contains(ResourceLocation.parse("thebrokencontent:textures/eastereggs/parry.png")));
		// Five ticks after a successful parry the cooldown is already over; compare the next test,
		// where a miss is still cooling down at 5 ticks and free by 15.
		host.tick(5);
		assertFalse(alex.getCooldowns().isOnCooldown(ThebrokencontentModItems.FEEDBACKER.get()));
	}

	@Test
	void feedbackerWithNothingToReflectHasTheLongerCooldown() {
		scene(100, "Fbcarl");
		hold(alex, ThebrokencontentModItems.FEEDBACKER.get());
		use(alex);
		assertEquals(0, sounds(alex, ThebrokencontentModSounds.PARRY.get()));
		host.tick(5);
		// With nothing to reflect, the cooldown lasts past 5 ticks but ends by tick 15.
		assertTrue(alex.getCooldowns().isOnCooldown(ThebrokencontentModItems.FEEDBACKER.get()));
		host.tick(10);
		assertFalse(alex.getCooldowns().isOnCooldown(ThebrokencontentModItems.FEEDBACKER.get()));
	}

	@Test
	void ultimateFeedbackerThrowsBackTntAndMinecartsAndKnocksAMeleeAttackerBack() {
		ServerPlayer bob = scene(200, "Ufbob");
		PrimedTnt[] tnt = new PrimedTnt[1];
		MinecartTNT[] cart = new MinecartTNT[1];
		host.run(() -> {
			// The TNT is primed by Ufbob with a 5-tick fuse, so the fuse of 60 checked below can
			// only come from the parry.
			tnt[0] = new PrimedTnt(level, 200.5, -60, 3.5, bob);
			tnt[0].setFuse(5);
			level.addFreshEntity(tnt[0]);
			cart[0] = new MinecartTNT(EntityType.TNT_MINECART, level);
			cart[0].setPos(201.5, -59, 3.5);
			level.addFreshEntity(cart[0]);
			// Ufbob stands 2 blocks south of Alex and swings, which the item reacts to as a melee
			// attack.
			bob.moveTo(200.5, -60, 2.5);
			bob.swing(InteractionHand.MAIN_HAND);
		});
		hold(alex, ThebrokencontentModItems.ULTIMATEFEEDBACKER.get());
		use(alex);
		// Only speeds are checked: 1.5 for the TNT and 3.0 for the cart, not their directions.
		assertEquals(1.5, tnt[0].getDeltaMovement().length(), 1e-6);
		assertEquals(60, tnt[0].getFuse());
		assertEquals(3.0, cart[0].getDeltaMovement().length(), 1e-6);
		// The attacker is knocked south faster than 1 block per tick and loses 2 of his 20 health.
		assertTrue(bob.getDeltaMovement().z > 1, bob.getDeltaMovement().toString());
		assertEquals(18, bob.getHealth());
		// One parry sound reaches Alex even though three things were parried in the same use.
		assertEquals(1, sounds(alex, ThebrokencontentModSounds.PARRY.get()));
	}

	@Test
	void duringTheUltimateParryWindowAHitIsCancelledAndReturnedToTheAttacker() {
		ServerPlayer bob = scene(300, "Upbob");
		// A carrot is fired first so the use has a projectile in its cone; Upbob then stands
		// beside Alex to hit him.
		shot(bob, 300, 3);
		host.run(() -> bob.moveTo(301.5, -60, 2));
		hold(alex, ThebrokencontentModItems.ULTIMATEFEEDBACKER.get());
		use(alex);
		// A hit inside the window leaves Alex at full health and costs Upbob 2 instead.
		host.run(() -> bob.attack(alex));
		assertEquals(20, alex.getHealth());
		assertEquals(18, bob.getHealth());
		// Six ticks later the window has closed, and the same hit takes 1 health from Alex.
		host.tick(6);
		host.run(() -> bob.attack(alex));
		assertEquals(19, alex.getHealth());
	}

	@Test
	void duringTheUltimateParryWindowAnArrowShotFromAfarIsCancelledAndReturnedToTheShooter() {
		ServerPlayer bob = scene(1600, "Uabob");
		shot(bob, 1600, 3);
		hold(alex, ThebrokencontentModItems.ULTIMATEFEEDBACKER.get());
		use(alex);
		// Uabob steps back about 10 blocks south, so the next carrot, starting 1.5 blocks in front
		// of Alex, comes from a shooter out of melee reach.
		host.run(() -> bob.moveTo(1602.5, -60, 10.5));
		shot(bob, 1600, 1.5);
		// The six ticks let the carrot arrive; its hit is cancelled and Uabob takes the 2 damage.
		host.tick(6);
		assertEquals(20, alex.getHealth());
		assertEquals(18, bob.getHealth());
	}

	@Test
	@SuppressWarnings({"unchecked", "rawtypes"})
	void theUltimateFeedbackerParriesTheBrokenEndSevenBlocksAwayAndACowThatHasNoAttackDamage() {
		scene(1700, "Uecarl");
		// A vanilla cow 2 blocks ahead and a TheBrokenEndEntity of the GARRY type 7 blocks ahead
		// both swing just before Alex uses the item.
		LivingEntity cow = EntityType.COW.create(level);
		TheBrokenEndEntity end = new TheBrokenEndEntity((EntityType) ThebrokencontentModEntities.GARRY.get(), level);
		host.run(() -> {
			cow.moveTo(1700.5, -60, 2.5);
			end.moveTo(1701.5, -60, 7.5);
			level.addFreshEntity(cow);
			level.addFreshEntity(end);
			cow.swing(InteractionHand.MAIN_HAND);
			end.swing(InteractionHand.MAIN_HAND);
		});
		hold(alex, ThebrokencontentModItems.ULTIMATEFEEDBACKER.get());
		use(alex);
		// The cow drops from 10 health to 8 even without attack damage, and the end entity seven
		// blocks away is thrown south faster than 1 per tick.
		assertEquals(8, cow.getHealth());
		assertTrue(end.getDeltaMovement().z > 1, end.getDeltaMovement().toString());
		// As with the plain feedbacker, a successful parry leaves no cooldown after five ticks.
		host.tick(5);
		assertFalse(alex.getCooldowns().isOnCooldown(ThebrokencontentModItems.ULTIMATEFEEDBACKER.get()));
	}

	@Test
	void eitherFeedbackerCatchesAMapDataBlastAheadButNotOneBehindThePlayer() {
		ServerPlayer bob = scene(1800, "Mbbob");
		for (Item item : List.of(ThebrokencontentModItems.FEEDBACKER.get(), ThebrokencontentModItems.ULTIMATEFEEDBACKER.get())) {
			MapDataBlastEntity[] blasts = new MapDataBlastEntity[2];
			host.run(() -> {
				for (int i = 0; i < 2; i++) {
					blasts[i] = new MapDataBlastEntity(ThebrokencontentModEntities.MAP_DATA_BLAST.get(), bob, level);
					// At Alex's eye height, blast 0 sits 2 blocks ahead (z 2.5) and blast 1 sits 3
					// blocks behind (z -2.5), both owned by Mbbob; only the one ahead changes
					// owner.
					blasts[i].setPos(1800.5, alex.getEyeY(), 2.5 - 5 * i);
					level.addFreshEntity(blasts[i]);
				}
			});
			hold(alex, item);
			use(alex);
			assertSame(alex, blasts[0].getOwner());
			assertSame(bob, blasts[1].getOwner());
			host.tick(5);
		}
	}

	@Test
	void bladeDashesAndShiftUseEntersBankaiWithAuraEffectsMessagesAndItsLongCooldown() {
		ServerPlayer bob = scene(400, "Blbob");
		hold(bob, ThebrokencontentModItems.BLADE_OF_REDEMPTION.get());
		// The first use dashes the holder along +z at 1.5; an immediate second use is refused, and
		// the wind message is read from the action bar.
		use(bob);
		assertEquals(1.5, bob.getDeltaMovement().z, 1e-6);
		use(bob);
		assertTrue(last(bob.actionBar).startsWith("§cYour Blade is still pulling in wind"));
		// The stack is kept because the blade's state lives on it and is read through getState
		// afterwards.
		ItemStack blade = bob.getMainHandItem();
		// Sneaking use enters Bankai: an aura appears within 8 blocks, slowness is applied, and
		// both the holder and Alex nearby receive the message.
		shiftUse(bob);
		assertEquals(BladeofRedemptionItem.STATE_BANKAI, BladeofRedemptionItem.getState(blade));
		assertEquals(1, around(BankaiAuraEntity.class, bob).size());
		assertTrue(bob.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
		assertEquals("§2Bankai.", last(bob.actionBar));
		assertEquals("§2Bankai.", last(alex.actionBar));
		// The second message follows 10 ticks later; after 30 more the speed effect has amplifier
		// 5.
		host.tick(10);
		assertEquals("§2The Final Chance At Redemption", last(bob.actionBar));
		assertEquals("§2The Final Chance At Redemption", last(alex.actionBar));
		host.tick(30);
		assertEquals(5, bob.getEffect(MobEffects.MOVEMENT_SPEED).getAmplifier());
		// Moving game time 93 seconds (1860 ticks) ahead and ticking once ends Bankai and shows
		// the depletion message; a new sneaking use then fails for lack of energy and the stack
		// stays normal.
		host.run(() -> level.setGameTime(level.getGameTime() + 93 * 20));
		host.tick(1);
		assertEquals(BladeofRedemptionItem.STATE_NORMAL, BladeofRedemptionItem.getState(blade));
		assertEquals("§cYour Blade goes back to its sealed state as its energy has fully depleted.", last(bob.actionBar));
		shiftUse(bob);
		assertTrue(last(bob.actionBar).startsWith("§cYour Blade Flickers as it does not have enough energy"));
		assertEquals(BladeofRedemptionItem.STATE_NORMAL, BladeofRedemptionItem.getState(blade));
	}

	@Test
	void inBankaiTheBladeShootsASlashAndShiftUseDashesThroughWithDamage() {
		ServerPlayer bob = scene(500, "Bkbob");
		// The cow stands 3 blocks straight ahead of Bkbob, who faces south like every scene
		// player.
		LivingEntity cow = spawn(502.5, 3.5);
		hold(bob, ThebrokencontentModItems.BLADE_OF_REDEMPTION.get());
		shiftUse(bob);
		// In Bankai a plain use fires one slash owned by the holder at 3.5 along +z; no tick has
		// passed yet, so the cow is unhurt.
		use(bob);
		List<SlashProjectileEntity> slashes = around(SlashProjectileEntity.class, bob);
		assertEquals(1, slashes.size());
		assertSame(bob, slashes.get(0).getOwner());
		assertEquals(3.5, slashes.get(0).getDeltaMovement().z, 1e-6);
		assertFalse(cow.isDeadOrDying());
		// A sneaking use while in Bankai dashes at 2.0 and kills the cow within the same call.
		shiftUse(bob);
		assertTrue(cow.isDeadOrDying());
		assertEquals(2.0, bob.getDeltaMovement().z, 1e-6);
	}

	@Test
	void bankaiParticlesAreDrawnOnlyWhileTheBladeIsHeldInBankai() {
		ServerPlayer bob = scene(600, "Pabob");
		hold(bob, ThebrokencontentModItems.BLADE_OF_REDEMPTION.get());
		// Held but not in Bankai, the blade sends no shield particles over 4 ticks; in Bankai, 4
		// ticks give 4 packets, one per tick.
		host.tick(4);
		assertEquals(0, particles(bob, ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get()));
		shiftUse(bob);
		host.tick(4);
		assertEquals(4, particles(bob, ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get()));
		host.run(() -> {
			// Moving the selection to slot 1 takes the blade out of hand; the packets are cleared
			// so only the next four ticks are counted.
			bob.getInventory().selected = 1;
			bob.connection.sent.clear();
		});
		host.tick(4);
		assertEquals(0, particles(bob, ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get()));
	}

	@Test
	void mapDataBlasterAnnouncesAndPlacesFiveBlastsAlongTheFacingDirection() {
		ServerPlayer bob = scene(700, "Mdbob");
		hold(alex, ThebrokencontentModItems.MAP_DATA_BLASTER.get());
		// Sneaking use turns on the blaster's chat announcements, which Alex is told about.
		shiftUse(alex);
		assertEquals("Chat messages enabled", last(alex.chat));
		// Yaw 100 points mostly toward -x, and the blasts below land on a straight west line at z
		// 0.5: from Alex at x 700.5 they sit 10, 20, 30, 40 and 50 blocks away (x 690.5 down to
		// 650.5) at y -62.
		host.run(() -> alex.setYRot(100));
		// Mdbob's chat size before the use: one announcement arrives at once, three more within 61
		// ticks, and still no blast exists near Alex.
		int heard = bob.chat.size();
		use(alex);
		assertEquals(heard + 1, bob.chat.size());
		assertEquals("chat.type.text", last(bob.chat));
		host.tick(61);
		assertEquals(heard + 4, bob.chat.size());
		assertTrue(around(MapDataBlastEntity.class, alex).isEmpty());
		host.tick(30);
		// The box covers x 600 to 710, enough for all five blasts; the list is compared in order,
		// so they must come back nearest first.
		List<Vec3> blasts = level.getEntitiesOfClass(MapDataBlastEntity.class, new AABB(600, -70, -10, 710, -50, 10)).stream().map(Entity::position).toList();
		assertEquals(List.of(new Vec3(690.5, -62, 0.5), new Vec3(680.5, -62, 0.5), new Vec3(670.5, -62, 0.5), new Vec3(660.5, -62, 0.5), new Vec3(650.5, -62, 0.5)), blasts);
		assertTrue(alex.getCooldowns().isOnCooldown(ThebrokencontentModItems.MAP_DATA_BLASTER.get()));
	}

	@Test
	void aNonOperatorLosesTheMapDataBlasterAndIsToldNo() {
		ServerPlayer bob = scene(800, "Mdnoop");
		hold(bob, ThebrokencontentModItems.MAP_DATA_BLASTER.get());
		// Mdnoop, who joins like every scene player, loses the blaster from his hand and gets the
		// no-permission key; 100 ticks later no blast exists within 60 blocks.
		use(bob);
		assertTrue(bob.getMainHandItem().isEmpty());
		assertEquals("item.thebrokencontent.no_permission", last(bob.actionBar));
		host.tick(100);
		assertTrue(level.getEntitiesOfClass(MapDataBlastEntity.class, new AABB(740, -70, -60, 860, -50, 60)).isEmpty());
	}

	@Test
	void theBanHammerStrikesAndRemovesWhatItHits() {
		scene(900, "Banbob");
		LivingEntity cow = spawn(900.5, 2.5);
		hold(alex, ThebrokencontentModItems.BAN_HAMMER.get());
		// The hit discards the cow rather than killing it, strikes one lightning bolt within 8
		// blocks, and the hammer stays in hand.
		host.run(() -> alex.attack(cow));
		assertEquals(Entity.RemovalReason.DISCARDED, cow.getRemovalReason());
		assertEquals(1, around(LightningBolt.class, alex).size());
		assertEquals(ThebrokencontentModItems.BAN_HAMMER.get(), alex.getMainHandItem().getItem());
	}

	@Test
	void theWandOfDeathShootsABoltThatKillsWhatItHits() {
		scene(1300, "Wdbob");
		// The cow stands 4 blocks straight ahead; three ticks after the use the bolt has reached
		// it.
		LivingEntity cow = spawn(1300.5, 4.5);
		hold(alex, ThebrokencontentModItems.WAND_OF_DEATH.get());
		use(alex);
		host.tick(3);
		assertTrue(cow.isDeadOrDying());
	}

	@Test
	void theCarrotGunFiresAGoldenCarrotFromTheInventoryAndInCreativeAPlainOneForFree() {
		scene(1400, "Cgbob");
		hold(alex, ThebrokencontentModItems.CARROT_GUN.get());
		// A golden carrot in slot 3 is the ammunition: the shot empties that slot and yields a
		// golden projectile that can be picked up.
		host.run(() -> alex.getInventory().items.set(3, new ItemStack(Items.GOLDEN_CARROT)));
		use(alex);
		CarrotProjectileEntity golden = around(CarrotProjectileEntity.class, alex).get(0);
		assertEquals(ThebrokencontentModEntities.GOLDEN_CARROT_PROJECTILE.get(), golden.getType());
		assertEquals(AbstractArrow.Pickup.ALLOWED, golden.pickup);
		assertTrue(alex.getInventory().items.get(3).isEmpty());
		host.run(() -> {
			// The golden projectile is discarded so that around() finds only the creative shot at
			// index 0.
			golden.discard();
			alex.setGameMode(GameType.CREATIVE);
		});
		use(alex);
		host.run(() -> alex.setGameMode(GameType.SURVIVAL));
		CarrotProjectileEntity plain = around(CarrotProjectileEntity.class, alex).get(0);
		assertEquals(ThebrokencontentModEntities.CARROT_PROJECTILE.get(), plain.getType());
		// In creative, with no carrot left, the gun fires the plain projectile, which only
		// creative players may pick up.
		assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, plain.pickup);
	}

	@Test
	void protectedVoidToolsNeverWearOut() {
		ServerPlayer bob = scene(1000, "Pvbob");
		for (Item tool : List.of(ThebrokencontentModItems.PROTECTED_VOID_SWORD.get(), ThebrokencontentModItems.PROTECTED_VOID_PICKAXE.get(), ThebrokencontentModItems.PROTECTED_VOID_AXE.get(),
				ThebrokencontentModItems.PROTECTED_VOID_SHOVEL.get(), ThebrokencontentModItems.PROTECTED_VOID_HOE.get(), ThebrokencontentModItems.PROTECTED_VOID_MULTITOOL.get())) {
			hold(alex, tool);
			host.run(() -> {
				bob.invulnerableTime = 0;
				alex.attack(bob);
			});
			assertEquals(1, alex.getMainHandItem().getCount(), tool.toString());
			assertFalse(alex.getMainHandItem().isDamageableItem(), tool.toString());
		}
	}

	@Test
	void anEmptyBucketUsedBelowTheWorldLookingIntoTheVoidBecomesAVoidBucket() {
		scene(1100, "Vbbob");
		host.run(() -> {
			// Alex stands at y -70, below the world, looking straight down (pitch 90), holding 2
			// buckets; one use leaves 1 bucket, adds one void bucket and sends the bottle-fill
			// sound.
			alex.moveTo(1100.5, -70, 0.5, 0, 90);
			alex.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BUCKET, 2));
		});
		use(alex);
		assertEquals(1, alex.getMainHandItem().getCount());
		assertEquals(1, alex.getInventory().items.stream().filter(s -> s.is(ThebrokencontentModItems.VOID_BUCKET.get())).count());
		assertEquals(1, sounds(alex, SoundEvents.BOTTLE_FILL));
	}

	@Test
	void theVoidBucketNeedsTheVoidBelowAndALookDownAndCostsNoBucketInCreative() {
		scene(1200, "Vcbob");
		hold(alex, Items.BUCKET);
		host.run(() -> alex.setXRot(90));
		// The first use looks down but stands over the world at y -60; the second is below the
		// world but at pitch 20; neither may fill.
		use(alex);
		host.run(() -> alex.moveTo(1200.5, -70, 0.5, 0, 20));
		use(alex);
		assertEquals(0, sounds(alex, SoundEvents.BOTTLE_FILL));
		host.run(() -> {
			alex.setXRot(90);
			alex.setGameMode(GameType.CREATIVE);
		});
		// Below the world and looking down in creative, the use adds a void bucket while the
		// single held bucket stays.
		use(alex);
		host.run(() -> alex.setGameMode(GameType.SURVIVAL));
		assertEquals(1, alex.getMainHandItem().getCount());
		assertEquals(1, alex.getInventory().items.stream().filter(s -> s.is(ThebrokencontentModItems.VOID_BUCKET.get())).count());
	}

	@Test
	void theLillyDiscsPlayTheirSongsOnAJukeboxToThePlayersAround() {
		ServerPlayer bob = scene(1500, "Discbob");
		BlockPos jukebox = new BlockPos(1500, -60, 2);
		host.run(() -> level.setBlock(jukebox, Blocks.JUKEBOX.defaultBlockState(), 3));
		// Each disc is used on a jukebox 2 blocks south of Alex, and Discbob beside him must
		// receive exactly one packet of that disc's song.
		Map.of(ThebrokencontentModItems.LILLY_DISC.get(), ThebrokencontentModSounds.LILLY_THEME2.get(), ThebrokencontentModItems.LILLY_DISC_2.get(), ThebrokencontentModSounds.LILLY2_THEME.get()).forEach((disc, song) -> {
			hold(alex, disc);
			host.run(() -> alex.gameMode.useItemOn(alex, level, alex.getMainHandItem(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atLowerCornerOf(jukebox), Direction.NORTH, jukebox, false)));
			assertEquals(1, sounds(bob, song));
		});
	}

	@Test
	void aBannerPatternItemOffersItsPatternInALoom() {
		// Each pattern item in the loom's pattern slot must offer exactly one pattern, named like
		// the item without the _banner_pattern suffix.
		LoomMenu loom = new LoomMenu(1, alex.getInventory());
		for (String pattern : List.of("coi", "mpf", "triagon")) {
			loom.getPatternSlot().set(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("thebrokencontent", pattern + "_banner_pattern"))));
			assertEquals(List.of("thebrokencontent:" + pattern), loom.getSelectablePatterns().stream().map(Holder::getRegisteredName).toList());
		}
	}

	// Alex stands at (x, -60, 0) facing south (+z), fresh and empty-handed; a second player joins beside him.
	private static ServerPlayer scene(int x, String other) {
		ServerPlayer second = host.join(other, false);
		host.run(() -> {
			alex.moveTo(x + 0.5, -60, 0.5, 0, 0);
			alex.setDeltaMovement(Vec3.ZERO);
			alex.setHealth(alex.getMaxHealth());
			alex.invulnerableTime = 0;
			// Every main inventory slot is emptied, not just the hand, so leftovers from earlier
			// scenes cannot feed the carrot gun or buckets.
			alex.getInventory().items.replaceAll(s -> ItemStack.EMPTY);
			second.moveTo(x + 2.5, -60, 0.5, 0, 0);
			// Clearing Alex's recorded packets makes the sound and particle counts start at this
			// scene.
			alex.connection.sent.clear();
		});
		return second;
	}

	// A carrot shot by the owner, at eye height dz blocks from Alex, flying towards him.
	private static CarrotProjectileEntity shot(ServerPlayer owner, int x, double dz) {
		CarrotProjectileEntity carrot = new CarrotProjectileEntity(ThebrokencontentModEntities.CARROT_PROJECTILE.get(), level);
		host.run(() -> {
			carrot.setOwner(owner);
			carrot.setPos(x + 0.5, alex.getEyeY(), 0.5 + dz);
			// Speed 0.5 toward Alex's z: dz 3 starts at z 3.5 moving -0.5, dz -3 at z -2.5 moving
			// +0.5; dz 0 would leave the carrot still.
			carrot.setDeltaMovement(0, 0, -Math.signum(dz) * 0.5);
			level.addFreshEntity(carrot);
		});
		return carrot;
	}

	private static LivingEntity spawn(double x, double z) {
		LivingEntity cow = ThebrokencontentModEntities.TRANSGENDER_COW.get().create(level);
		host.run(() -> {
			cow.moveTo(x, -60, z);
			level.addFreshEntity(cow);
		});
		return cow;
	}

	private static void hold(ServerPlayer player, Item item) {
		host.run(() -> player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item)));
	}

	private static void use(ServerPlayer player) {
		host.run(() -> player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND));
	}

	private static void shiftUse(ServerPlayer player) {
		// Sneak is held only around this one use, so later use() calls are plain.
		host.run(() -> player.setShiftKeyDown(true));
		use(player);
		host.run(() -> player.setShiftKeyDown(false));
	}

	private static <T extends Entity> List<T> around(Class<T> type, Entity near) {
		// Entities within 8 blocks of the given entity's box; scenes are at least 100 blocks
		// apart, so leftovers from other tests are out of reach.
		return level.getEntitiesOfClass(type, near.getBoundingBox().inflate(8));
	}

	private static String last(List<Component> messages) {
		// Returns an empty string when there are no messages, so startsWith and equals checks work
		// on an empty list.
		return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
	}

	private static long sounds(ServerPlayer player, SoundEvent sound) {
		// Matches the sound event by identity among the packets recorded since they were last
		// cleared.
		return player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket s && s.getSound().value() == sound).count();
	}

	private static long particles(ServerPlayer player, ParticleOptions particle) {
		return player.connection.sent.stream().filter(p -> p instanceof ClientboundLevelParticlesPacket s && s.getParticle() == particle).count();
	}
}
