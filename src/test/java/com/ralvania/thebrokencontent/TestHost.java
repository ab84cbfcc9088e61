package com.ralvania.thebrokencontent;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

// Drives the mod as the host does in single player: the mod loaded on the client dist, a server on a world folder,
// players joining, the client following the server tick by tick.
public final class TestHost {
	public final MinecraftServer server;

	public TestHost(Path world) {
		ModLoader.load(Dist.CLIENT);
		server = new MinecraftServer(world);
		Minecraft mc = Minecraft.getInstance();
		mc.singleplayerServer = server;
		// Minecraft.getInstance() is shared by every host, so the client player is cleared here;
		// the first join of this host then becomes the local player.
		mc.player = null;
		mc.setScreen(null);
	}

	public static TestHost fresh() {
		try {
			// Each call makes a new temporary folder; the world folder inside it is only named
			// here, not created.
			return new TestHost(Files.createTempDirectory("server").resolve("world"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// A player joins the overworld (as an operator if asked); the local client plays as the first one to join.
	public ServerPlayer join(String name, boolean op) {
		// Offline-mode id: a name-based UUID of "OfflinePlayer:" plus the name, so one name always
		// gets one id.
		GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
		// A one-element array, since the task cannot assign a local; it is read once run has
		// returned.
		ServerPlayer[] player = new ServerPlayer[1];
		run(() -> {
			if (op)
				server.getPlayerList().op(profile);
			player[0] = new ServerPlayer(server, server.overworld(), profile, ClientInformation.createDefault());
			player[0].setPos(0.5, -60, 0.5);
			server.getPlayerList().placeNewPlayer(player[0]);
		});
		Minecraft mc = Minecraft.getInstance();
		// Only the first join of this host builds the client level and player; later joiners exist
		// on the server only.
		if (mc.player == null) {
			mc.level = new ClientLevel(server.overworld().dimension());
			mc.player = new LocalPlayer(mc.level, profile);
		}
		return player[0];
	}

	public <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
		List<T> made = new ArrayList<>();
		run(() -> {
			T entity = type.create(server.overworld());
			entity.moveTo(x, y, z);
			server.overworld().addFreshEntity(entity);
			made.add(entity);
		});
		return made.get(0);
	}

	// A survival player who joins standing on the ground at x, z
	public ServerPlayer joinAt(String name, double x, double z) {
		ServerPlayer player = join(name, false);
		run(() -> player.teleportTo(x, -60, z));
		return player;
	}

	public void run(Runnable task) {
		server.executeBlocking(task);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			run(server::tickServer);
			run(Minecraft.getInstance()::tick);
		}
	}

	public void stop() {
		server.stop();
	}
}
