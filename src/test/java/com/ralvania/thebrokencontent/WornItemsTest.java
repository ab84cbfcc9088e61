/*
 * Tests the teleport belt and the double-jump slippers by putting them in Wearer's Curios slots,
 * pressing keys on the local client and ticking server and client together. Results are read from
 * the server player's position and fall distance and from the sound and particle packets sent to
 * each player. Wearer joins first, so the local client plays as him, while Nearby is there to
 * receive sounds heard by others. The players and host are shared, which is why each test begins
 * with stand() and takeOff() empties both slots after each test.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import top.theillusivec4.curios.api.CuriosApi;

// Curios worn by the local client's player, driven by its keys and client ticks.
class WornItemsTest {
	static final TestHost host = TestHost.fresh();
	static final ServerPlayer wearer = host.join("Wearer", false);
	static final ServerPlayer nearby = host.join("Nearby", false);

	@AfterAll
	static void stop() {
		host.stop();
	}

	@AfterEach
	void takeOff() {
		host.run(() -> {
			wear("belt", ItemStack.EMPTY);
			wear("feet", ItemStack.EMPTY);
		});
		// The jump key would otherwise stay down into the next test.
		Minecraft.getInstance().options.keyJump.setDown(false);
	}

	@Test
	void theTeleportKeyMovesTheBeltWearerOntoTheGroundHeLooksAt() {
		// Yaw 0 faces south, toward +z, and a 10 degree downward look sends the wearer 9 blocks
		// ahead, from z 0.5 to 9.5.
		stand(0, 10);
		wear("belt", new ItemStack(ThebrokencontentModItems.TELEPORT_BELT.get()));
		pressTeleport();
		at(0.5, -60, 9.5);
		assertEquals(1, sounds(wearer, SoundEvents.ENDERMAN_TELEPORT));
		// More than 256 portal particle packets must be sent.
		assertTrue(wearer.connection.sent.stream().filter(p -> p instanceof ClientboundLevelParticlesPacket s && s.getParticle() == ParticleTypes.PORTAL).count() > 256);
		host.tick(20);
		// A second press 20 ticks later leaves the wearer at the same point.
		pressTeleport();
		at(0.5, -60, 9.5);
	}

	@Test
	void afterATeleportTheWearerMustLandBeforeTheNext() {
		// Looking level, the teleport reaches 32 blocks ahead, to z 32.5, and leaves the wearer
		// above the ground at y -58.38.
		stand(100, 0);
		wear("belt", new ItemStack(ThebrokencontentModItems.TELEPORT_BELT.get()));
		pressTeleport();
		at(100.5, -58.38, 32.5);
		// Half a block down is still above the ground at -60, so the press after 60 ticks leaves
		// the wearer at -58.88.
		host.run(() -> wearer.move(MoverType.PLAYER, new Vec3(0, -0.5, 0)));
		host.tick(60);
		pressTeleport();
		at(100.5, -58.88, 32.5);
		// Five blocks down reaches the ground, so the next press teleports again, another 32
		// blocks, from z 32.5 to 64.5.
		host.run(() -> wearer.move(MoverType.PLAYER, new Vec3(0, -5, 0)));
		host.tick(60);
		pressTeleport();
		at(100.5, -58.38, 64.5);
	}

	@Test
	void slippersGiveOneSecondJumpPerAirtimeWhileFallingAndTheServerForgetsTheFall() {
		stand(300, 0);
		host.run(() -> {
			nearby.moveTo(302.5, -60, 0.5);
			// A fall of 6 blocks is set so the test can see the slippers' jump reset it to 0;
			// Nearby stands 2 blocks away.
			wearer.fallDistance = 6;
		});
		wear("feet", new ItemStack(ThebrokencontentModItems.DOUBLE_JUMP_SLIPPERS.get()));
		LocalPlayer client = Minecraft.getInstance().player;
		Minecraft.getInstance().options.keyJump.setDown(true);
		// Falling at -0.3 with the key down gives the jump speed 0.42, clears the server's fall
		// distance and plays the sound to both players.
		assertEquals(0.42, airborne(client, -0.3), 1e-6);
		assertEquals(0, wearer.fallDistance);
		assertEquals(1, sounds(wearer, ThebrokencontentModSounds.DOUBLE_JUMP.get()));
		assertEquals(1, sounds(nearby, ThebrokencontentModSounds.DOUBLE_JUMP.get()));
		// A second try in the same airtime changes nothing.
		assertEquals(-0.3, airborne(client, -0.3), 1e-6);
		client.setOnGround(true);
		host.tick(1);
		// After landing, a rising player at 0.1 is not boosted, but the next fall is, for a second
		// sound at Nearby.
		assertEquals(0.1, airborne(client, 0.1), 1e-6);
		assertEquals(0.42, airborne(client, -0.3), 1e-6);
		assertEquals(2, sounds(nearby, ThebrokencontentModSounds.DOUBLE_JUMP.get()));
	}

	@Test
	void withoutSlippersOrJumpKeyThereIsNoSecondJump() {
		stand(400, 0);
		LocalPlayer client = Minecraft.getInstance().player;
		Minecraft.getInstance().options.keyJump.setDown(true);
		// With the key down but no slippers, a fall at -0.3 stays -0.3.
		assertEquals(-0.3, airborne(client, -0.3), 1e-6);
		wear("feet", new ItemStack(ThebrokencontentModItems.DOUBLE_JUMP_SLIPPERS.get()));
		Minecraft.getInstance().options.keyJump.setDown(false);
		// With slippers but the key up there is still no jump and no sound.
		assertEquals(-0.3, airborne(client, -0.3), 1e-6);
		assertEquals(0, sounds(wearer, ThebrokencontentModSounds.DOUBLE_JUMP.get()));
	}

	// The wearer lands and stands at (x, -60, 0) facing south, looking down by pitch degrees, as his client reports.
	private static void stand(int x, float pitch) {
		host.run(() -> {
			// Placed 0.1 above the ground and moved down 0.1, so the server player touches the
			// ground.
			wearer.moveTo(x + 0.5, -59.9, 0.5, 0, pitch);
			wearer.move(MoverType.PLAYER, new Vec3(0, -0.1, 0));
		});
		// The client reports 60 ticks in the air and then one on the ground, so each test starts
		// from a landing. The packet logs are cleared afterwards, so the counts start at zero.
		Minecraft.getInstance().player.setOnGround(false);
		host.tick(60);
		Minecraft.getInstance().player.setOnGround(true);
		host.tick(1);
		host.run(() -> {
			wearer.connection.sent.clear();
			nearby.connection.sent.clear();
		});
	}

	private static void at(double x, double y, double z) {
		// Within 1e-5 of the point; a failure shows the actual position.
		assertEquals(0, wearer.position().distanceTo(new Vec3(x, y, z)), 1e-5, wearer.position().toString());
	}

	private static void wear(String slot, ItemStack stack) {
		// Slot index 0 of the named slot; get() throws if the player has no Curios inventory.
		CuriosApi.getCuriosInventory(wearer).get().setEquippedCurio(slot, 0, stack);
	}

	// V, the teleport key's default, pressed and released on the client's keyboard.
	private static void pressTeleport() {
		Minecraft.getInstance().keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_V, 0, GLFW.GLFW_PRESS, 0);
		Minecraft.getInstance().keyboardHandler.keyPress(0L, GLFW.GLFW_KEY_V, 0, GLFW.GLFW_RELEASE, 0);
		// One tick lets the client act on the key and the server handle what follows.
		host.tick(1);
	}

	// The client player in the air moving up or down at the given speed for one tick; its vertical speed after.
	private static double airborne(LocalPlayer client, double dy) {
		// Marked airborne before the tick, so the tick sees a player in the air at that speed.
		client.setOnGround(false);
		client.setDeltaMovement(0, dy, 0);
		host.tick(1);
		return client.getDeltaMovement().y;
	}

	private static long sounds(ServerPlayer player, SoundEvent sound) {
		// Counts this player's sound packets for the given event, compared by identity.
		return player.connection.sent.stream().filter(p -> p instanceof ClientboundSoundPacket s && s.getSound().value() == sound).count();
	}
}
