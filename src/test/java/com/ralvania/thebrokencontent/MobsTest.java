/*
 * Drives the mod's entities on a server host and checks what players and the client see. It covers
 * the spear's vanta transformation with the fake-disconnect screen, statues placed from spawn eggs
 * and dressed by clicks, the chest impersonator's mimic cycle, the Bankai aura's particles, a
 * slash projectile and the map data blast. Most tests join their own player at a separate x with
 * joinAt. The chat and payloads helpers read what the host recorded for a player. The host and
 * Alex are shared, and the host stops after the last test.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvania.thebrokencontent.client.screen.FakeDisconnectScreen;
import com.ralvania.thebrokencontent.entity.BankaiAuraEntity;
import com.ralvania.thebrokencontent.entity.BladeEntity;
import com.ralvania.thebrokencontent.entity.ChestImpersonatorEntity;
import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.entity.PlayerStatueEntity;
import com.ralvania.thebrokencontent.entity.SlashProjectileEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;
import com.ralvania.thebrokencontent.network.CloseFakeDisconnectPayload;
import com.ralvania.thebrokencontent.network.OpenFakeDisconnectPayload;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

// Entities in the stand-in world: each starts as the host starts it (a spawn, ticks, a hit, a player near).
class MobsTest {
	static final TestHost host = TestHost.fresh();
	static final ServerPlayer alex = host.join("Alex", false);
	static final Minecraft mc = Minecraft.getInstance();

	@AfterAll
	static void stop() {
		host.stop();
	}


	/**
	 * Plain text of each chat message the player received, in arrival order.
	 */
	static List<String> chat(ServerPlayer player) {
		return player.chat.stream().map(Component::getString).toList();
	}

	/**
	 * Classes of the custom payloads sent to the player, in sending order, so a test can check
	 * which client messages went out and in what sequence.
	 */
	static List<Class<?>> payloads(ServerPlayer player) {
		return player.connection.sent.stream().filter(p -> p instanceof ClientboundCustomPayloadPacket).map(p -> (Object) ((ClientboundCustomPayloadPacket) p).payload())
				.<Class<?>>map(Object::getClass).toList();
	}

	@Test
	void aSpearHitTurnsThePlayerIntoVanta() {
		host.run(() -> alex.teleportTo(0.5, -60, 0.5));
		// Spawned one block east of Alex; one tick later the spear is gone, Alex is invisible and
		// the client shows the fake disconnect screen.
		Entity spear = host.spawn(ThebrokencontentModEntities.SPEAR.get(), 1.5, -60, 0.5);
		host.tick(1);
		assertTrue(spear.isRemoved());
		assertTrue(alex.hasEffect(MobEffects.INVISIBILITY));
		assertInstanceOf(FakeDisconnectScreen.class, mc.screen);
		// Pressing and releasing Escape must leave the screen open.
		mc.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_PRESS, 0);
		mc.keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_ESCAPE, 0, GLFW.GLFW_RELEASE, 0);
		assertInstanceOf(FakeDisconnectScreen.class, mc.screen);
		assertTrue(chat(alex).contains("Alex's soul and body became liquid."));
		host.tick(5);
		// Five ticks later the block at Alex's feet has become vanta.
		assertEquals(ThebrokencontentModBlocks.VANTA.get(), host.server.overworld().getBlockState(new BlockPos(0, -60, 0)).getBlock());
		// The screen is still open 39 ticks after the spawn and gone at 40; the open and close
		// payloads are the only custom payloads Alex received, in that order.
		host.tick(33);
		assertInstanceOf(FakeDisconnectScreen.class, mc.screen);
		host.tick(1);
		assertNull(mc.screen);
		assertEquals(List.of(OpenFakeDisconnectPayload.class, CloseFakeDisconnectPayload.class), payloads(alex));
		Set<String> shown = new LinkedHashSet<>();
		// Over the next 30 ticks each overlay path is recorded once in first-seen order, and
		// exactly these three must appear in this order.
		for (int i = 0; i < 30; i++) {
			mc.overlays.forEach(o -> shown.add(o.getPath()));
			host.tick(1);
		}
		assertEquals(List.of("textures/overlays/eye2.png", "textures/overlays/empty_screen.png", "textures/overlays/one_of_us.png"), List.copyOf(shown));
		assertTrue(chat(alex).containsAll(List.of("Error alex.soul and alex.dat Is Missing! Restoring backup...", "Task Completed.")));
	}

	static PlayerStatueEntity placeStatue(ServerPlayer player, ItemStack egg, int x) {
		// Uses the egg on the top face of block (x, -61, 0) and returns the statue found in the
		// column above it; get(0) throws if none was placed.
		host.run(() -> {
			player.setItemInHand(InteractionHand.MAIN_HAND, egg);
			player.gameMode.useItemOn(player, player.level(), egg, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(x + 0.5, -60, 0.5), Direction.UP, new BlockPos(x, -61, 0), false));
		});
		return host.server.overworld().getEntitiesOfClass(PlayerStatueEntity.class, new AABB(x, -61, 0, x + 1, -58, 1)).get(0);
	}

	static void click(ServerPlayer player, PlayerStatueEntity statue, ItemStack held, double height) {
		host.run(() -> {
			player.setItemInHand(InteractionHand.MAIN_HAND, held);
			// Sends an interact-at packet as a client click would; height is the hit's y on the
			// statue. Held armour goes to its own slot even at 0.3, while an empty-hand click at
			// 1.2 takes the chestplate.
			player.connection.handleInteract(ServerboundInteractPacket.createInteractionPacket(statue, false, InteractionHand.MAIN_HAND, new Vec3(0, height, 0)));
		});
	}

	static ItemStack egg(String name) {
		// A statue spawn egg carrying the given custom name.
		ItemStack egg = new ItemStack(ThebrokencontentModItems.STATUE_SPAWN_EGG.get());
		egg.set(DataComponents.CUSTOM_NAME, Component.literal(name));
		return egg;
	}

	@Test
	void aStatueNamedAfterAPlayerIsDressedByACreativePlayerAndDropsItsArmour() {
		ServerPlayer hank = host.joinAt("Hank", 700.5, 0.5);
		ServerPlayer ivy = host.joinAt("Ivy", 702.5, 0.5);
		host.run(() -> ivy.setGameMode(GameType.CREATIVE));
		// The egg named "hank" in lower case still resolves to Hank's profile.
		PlayerStatueEntity statue = placeStatue(ivy, egg("hank"), 704);
		assertEquals(hank.getGameProfile(), statue.getGameProfile());
		click(ivy, statue, new ItemStack(Items.IRON_HELMET), 0.3);
		click(ivy, statue, new ItemStack(Items.IRON_CHESTPLATE), 0.3);
		assertTrue(statue.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
		assertTrue(statue.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
		// Dressing as a creative player leaves the chestplate in Ivy's hand, so the held item is
		// not used up.
		assertTrue(ivy.getMainHandItem().is(Items.IRON_CHESTPLATE));
		// An empty-hand click at 1.2 returns the chestplate to Ivy's inventory and leaves the
		// helmet on.
		click(ivy, statue, ItemStack.EMPTY, 1.2);
		assertTrue(statue.getItemBySlot(EquipmentSlot.CHEST).isEmpty());
		assertTrue(statue.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
		assertTrue(ivy.getInventory().items.stream().anyMatch(stack -> stack.is(Items.IRON_CHESTPLATE)));
		host.run(statue::kill);
		// Killing the statue drops only the helmet it still wears.
		assertEquals(List.of(Items.IRON_HELMET), host.server.overworld().getEntitiesOfClass(ItemEntity.class, statue.getBoundingBox().inflate(1)).stream().map(e -> e.getItem().getItem()).toList());
	}

	@Test
	void aStatuesProfileNameComesBeforeItsNameAndASurvivalPlayerCannotDressIt() {
		ServerPlayer jo = host.joinAt("Jo", 800.5, 0.5);
		ItemStack egg = egg("Jo");
		CompoundTag data = new CompoundTag();
		data.put("NeoForgeData", new CompoundTag());
		// ProfileName in the egg's NeoForgeData entity data overrides the custom name, so an egg
		// named Jo makes a statue with Hank's profile.
		data.getCompound("NeoForgeData").putString("ProfileName", "Hank");
		egg.set(DataComponents.ENTITY_DATA, CustomData.of(data));
		PlayerStatueEntity statue = placeStatue(jo, egg, 802);
		assertEquals("Hank", statue.getGameProfile().getName());
		// A name no player has leaves the statue without a profile.
		assertFalse(placeStatue(jo, egg("Nobody"), 804).hasProfile());
		// Jo is not in creative, so the helmet click at 1.7 leaves the head slot empty.
		click(jo, statue, new ItemStack(Items.IRON_HELMET), 1.7);
		assertTrue(statue.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
	}

	@Test
	void theChestImpersonatorSitsRevealsBitesAndSettlesBack() {
		ServerPlayer bob = host.joinAt("Bob", 200.5, 0.5);
		// Spawned 2 blocks up and off-centre; after 25 ticks it is in mimic mode and has settled
		// at the block centre (205.5, -60, 0.5).
		ChestImpersonatorEntity chest = host.spawn(ThebrokencontentModEntities.CHEST_IMP.get(), 205.2, -58, 0.7);
		host.tick(25);
		assertTrue(chest.isMimicMode());
		assertEquals(new Vec3(205.5, -60, 0.5), chest.position());
		// With Bob one block west of it, it reveals itself after one tick, and two ticks later Bob
		// is down to 8 health.
		host.run(() -> bob.teleportTo(204.5, -60, 0.5));
		host.tick(1);
		assertFalse(chest.isMimicMode());
		host.tick(2);
		assertEquals(8, bob.getHealth());
		// With Bob about 55 blocks away, it is still revealed after 300 ticks and back in mimic
		// mode 5 ticks later.
		host.run(() -> bob.teleportTo(260, -60, 0.5));
		host.tick(300);
		assertFalse(chest.isMimicMode());
		host.tick(5);
		assertTrue(chest.isMimicMode());
	}

	@Test
	void hittingTheChestImpersonatorRevealsIt() {
		ServerPlayer carl = host.joinAt("Carl", 300.5, 0.5);
		host.run(() -> carl.setGameMode(GameType.CREATIVE));
		ChestImpersonatorEntity chest = host.spawn(ThebrokencontentModEntities.CHEST_IMP.get(), 301.5, -60, 0.5);
		host.tick(2);
		assertTrue(chest.isMimicMode());
		// A creative player's hit both reveals it and lowers its health.
		host.run(() -> carl.attack(chest));
		assertFalse(chest.isMimicMode());
		assertTrue(chest.getHealth() < chest.getMaxHealth());
	}

	@Test
	void theBankaiAuraGrowsAndShrinksItsSphereOverFortyTicks() {
		ServerPlayer dana = host.joinAt("Dana", 400.5, 0.5);
		BankaiAuraEntity aura = host.spawn(ThebrokencontentModEntities.BANKAIAURA.get(), 400.5, -60, 3.5);
		List<Integer> perTick = new ArrayList<>();
		// Counts Bankai particle packets Dana gets in each of 41 ticks, clearing before each one;
		// the counts must rise from tick 1 to tick 20 and fall by tick 39, and at tick 41 the
		// removed aura sends none.
		for (int i = 0; i < 41; i++) {
			dana.connection.sent.clear();
			host.tick(1);
			perTick.add((int) dana.connection.sent.stream().filter(p -> p instanceof ClientboundLevelParticlesPacket particles
					&& particles.getParticle() == ThebrokencontentModParticleTypes.BANKAI_PARTICLE.get()).count());
		}
		assertTrue(perTick.get(0) > 0 && perTick.get(0) < perTick.get(19) && perTick.get(38) < perTick.get(19), perTick.toString());
		assertTrue(aura.isRemoved());
		assertEquals(0, perTick.get(40));
	}

	@Test
	void aSlashHitsTheFirstLivingEntityForTwentyAndVanishes() {
		ServerPlayer erin = host.joinAt("Erin", 500.5, 0.5);
		BladeEntity blade = host.spawn(ThebrokencontentModEntities.BLADE.get(), 505.5, -60, 0.5);
		host.run(() -> {
			SlashProjectileEntity slash = new SlashProjectileEntity(ThebrokencontentModEntities.SLASH_PROJECTILE.get(), erin, erin.level());
			// Erin's slash flies at yaw -90, toward +x, with speed 1, toward the Blade 5 blocks
			// east.
			slash.shootFromRotation(erin, 0, -90, 0, 1.0F, 0);
			erin.level().addFreshEntity(slash);
		});
		// After six ticks the Blade is at 20 health, Erin is untouched and no slash remains in the
		// overworld.
		host.tick(6);
		assertEquals(20, blade.getHealth());
		assertEquals(20, erin.getHealth());
		assertTrue(host.server.overworld().getEntities(ThebrokencontentModEntities.SLASH_PROJECTILE.get(), e -> true).isEmpty());
	}

	@Test
	void aMapDataBlastDisconnectsEveryoneButItsOwnerAfterTenTicks() {
		ServerPlayer owner = host.joinAt("Finn", 600.5, 0.5);
		ServerPlayer gus = host.joinAt("Gus", 601.5, 0.5);
		MapDataBlastEntity[] blast = new MapDataBlastEntity[1];
		host.run(() -> {
			blast[0] = new MapDataBlastEntity(ThebrokencontentModEntities.MAP_DATA_BLAST.get(), owner, owner.level());
			// Owned by Finn; Gus is still connected after 10 ticks and is disconnected with the
			// blast's message on the 11th, while Finn is not.
			blast[0].setPos(601, -61, 0.5);
			owner.level().addFreshEntity(blast[0]);
		});
		host.tick(10);
		assertNull(gus.connection.disconnectReason);
		host.tick(1);
		assertEquals("Map Data BLAST!!!!!!", gus.connection.disconnectReason.getString());
		assertNull(owner.connection.disconnectReason);
		// The blast still exists 60 ticks after it was added and is gone by tick 62.
		host.tick(49);
		assertFalse(blast[0].isRemoved());
		host.tick(2);
		assertTrue(blast[0].isRemoved());
	}
}
