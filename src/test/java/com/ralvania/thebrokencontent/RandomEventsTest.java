/*
 * Fires each of the dev, knight, impact and foxy random events for Alex through the mod's BCLIB
 * registry and checks what follows on the shared TestHost. Results are read back as chat lines,
 * sound packets sent to each player, the local client's overlays, developer entities and spears
 * that joined the overworld. All tests share one server, two players and the static spear log, so
 * state carries from test to test. forget() and spears.clear() empty the per-player logs before
 * the checks that count or time them. Bob stands 20 blocks from Alex, which the knight test relies
 * on when it finds that only Alex hears the black knife.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvania.thebrokencontent.entity.DeveloperEntity;
import com.ralvania.thebrokencontent.entity.SpearEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBCLIBReg;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The four random events the mod registers with BrokenCore, run for a player as BrokenCore runs them.
class RandomEventsTest {
	/**
	 * Created once when the class loads and shared by every test; Alex joins first on this fresh
	 * host, so the local client plays as Alex.
	 */
	static final TestHost host = TestHost.fresh();
	static final ServerPlayer alex = host.join("Alex", false);
	static final ServerPlayer bob = host.join("Bob", false);
	static final ServerLevel level = host.server.overworld();
	// Spears joining the level: server tick and where.
	static final List<String> spears = new ArrayList<>();

	static {
		// Registered in the static block, after host and level are set in textual order, since the
		// lambda reads both. Tick and position go into one string, so the impact test checks
		// timing and place with a single list equality. The listener stays on the global bus; only
		// spears joining this overworld are kept.
		NeoForge.EVENT_BUS.addListener(EntityJoinLevelEvent.class, event -> {
			if (event.getEntity() instanceof SpearEntity spear && event.getLevel() == level)
				spears.add(host.server.getTickCount() + " " + spear.position());
		});
	}

	@BeforeAll
	static void bobStandsAway() {
		// Alex joined at x 0.5, so Bob at x 20.5 is 20 blocks off along x.
		host.run(() -> bob.setPos(20.5, -60, 0.5));
	}

	@AfterAll
	static void stop() {
		host.stop();
	}

	@Test
	void devAppearsOnTheSurfaceNearThePlayerAndJoinsTheGame() {
		// Developers already in the level are removed from the later list, so exactly one new one
		// must come from this firing.
		List<DeveloperEntity> before = devs();
		fire("dev_event", alex);
		List<DeveloperEntity> devs = devs();
		devs.removeAll(before);
		assertEquals(1, devs.size());
		Vec3 dev = devs.get(0).position();
		// The developer must land within 12.5 blocks of Alex on both x and z; with Alex at x 0.5
		// that allows x from -12 to 13.
		assertTrue(Math.abs(dev.x - alex.getX()) <= 12.5 && Math.abs(dev.z - alex.getZ()) <= 12.5, dev.toString());
		// Flooring picks the column under a negative coordinate correctly: x -3.5 floors to -4,
		// where a plain cast would give -3.
		assertEquals(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(dev.x), (int) Math.floor(dev.z)), dev.y);
		assertEquals("§eDev joined the game", lastChat(alex));
		// Bob gets the join line too, although the event was fired for Alex alone.
		assertEquals("§eDev joined the game", lastChat(bob));
	}

	@Test
	void knightRoarsThenBattleStartsUnderTheRoryNiteOverlayThenTheBlackKnife() {
		ResourceLocation rory = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/eastereggs/rory_nite_easter_egg.png");
		// Clears the chat and packet logs, so the sound counts below start from zero.
		forget();
		fire("knight_event", alex);
		assertEquals("A roaring sound echoes through the area...", lastChat(alex));
		// After 99 ticks there is still no battle sound; the 100th tick brings it, together with
		// the overlay.
		host.tick(99);
		assertEquals(0, heard(alex, ThebrokencontentModSounds.BATTLE_START));
		host.tick(1);
		assertEquals(1, heard(alex, ThebrokencontentModSounds.BATTLE_START));
		assertTrue(Minecraft.getInstance().overlays.contains(rory));
		// The black knife sound comes 5 ticks after the battle sound, 105 ticks after firing, and
		// only to Alex.
		host.tick(4);
		assertEquals(0, heard(alex, ThebrokencontentModSounds.BLACK_KNIFE));
		host.tick(1);
		assertEquals(1, heard(alex, ThebrokencontentModSounds.BLACK_KNIFE));
		assertEquals(0, heard(bob, ThebrokencontentModSounds.BLACK_KNIFE));
		// up for 620 client ticks, counting the one it came up on: 6 of them so far
		host.tick(620 - 6 - 1);
		// 6 + 613 = 619 ticks shown so far, and it is still up; the single tick after this check
		// takes it down.
		assertTrue(Minecraft.getInstance().overlays.contains(rory));
		host.tick(1);
		assertFalse(Minecraft.getInstance().overlays.contains(rory));
	}

	@Test
	void impactBroadcastsAndSummonsASpearAtEachPlayerFifteenTicksApart() {
		// The listener records spears from every test, so older entries are dropped first.
		spears.clear();
		// Read before firing; firing runs a task on the server thread without ticking it.
		int start = host.server.getTickCount();
		// Both positions are taken before firing, since each spear must appear exactly where its
		// player stood.
		Vec3 alexAt = alex.position(), bobAt = bob.position();
		fire("impact_event", alex);
		// Bob gets the broadcast although the event was fired for Alex.
		assertEquals("§6§lThe Third Voidpact is happening", lastChat(bob));
		host.tick(75);
		// With start 1000 the log must be exactly a spear at Alex on tick 1060 and one at Bob on
		// tick 1075, in that order, and no other spear.
		assertEquals(List.of((start + 60) + " " + alexAt, (start + 75) + " " + bobAt), spears);
	}

	@Test
	void foxyJumpscaresThePlayerWithItsFourteenFramesInOrder() {
		forget();
		fire("foxy_event", alex);
		// The jumpscare sound is sent once, right when the event fires.
		assertEquals(1, heard(alex, ThebrokencontentModSounds.FOXY_JUMPSCARE));
		List<String> frames = new ArrayList<>(), expected = new ArrayList<>();
		// Each tick the client's overlays are scanned, and a foxy frame is recorded only when it
		// differs from the last one recorded. A frame held for several ticks therefore counts
		// once, while a frame shown again after another is recorded twice and breaks the
		// comparison. The 50 ticks must cover the whole animation.
		for (int tick = 0; tick < 50; tick++) {
			host.tick(1);
			for (ResourceLocation shown : Minecraft.getInstance().overlays)
				if (shown.getPath().startsWith("textures/eastereggs/foxy/") && (frames.isEmpty() || !frames.get(frames.size() - 1).equals(shown.getPath())))
					frames.add(shown.getPath());
		}
		// The expected order is frame1.png to frame14.png.
		for (int i = 1; i <= 14; i++)
			expected.add("textures/eastereggs/foxy/frame" + i + ".png");
		assertEquals(expected, frames);
	}

	private static void fire(String event, ServerPlayer player) {
		// The registry must accept the name and return true; the call runs on the server thread.
		host.run(() -> assertTrue(ThebrokencontentModBCLIBReg.INSTANCE.fire(event, player)));
	}

	private static List<DeveloperEntity> devs() {
		List<DeveloperEntity> devs = new ArrayList<>();
		// The predicate takes every developer, and the list is filled on the server thread and
		// handed back through the captured list.
		host.run(() -> devs.addAll(level.getEntities(ThebrokencontentModEntities.DEVELOPER.get(), dev -> true)));
		return devs;
	}

	private static String lastChat(ServerPlayer player) {
		return player.chat.get(player.chat.size() - 1).getString();
	}

	private static long heard(ServerPlayer player, DeferredHolder<SoundEvent, SoundEvent> sound) {
		// Counts sound packets in the player's sent log whose sound is the holder's event,
		// compared by identity.
		return player.connection.sent.stream().filter(packet -> packet instanceof ClientboundSoundPacket played && played.getSound().value() == sound.get()).count();
	}

	private static void forget() {
		for (ServerPlayer player : List.of(alex, bob)) {
			player.chat.clear();
			player.connection.sent.clear();
		}
	}
}
