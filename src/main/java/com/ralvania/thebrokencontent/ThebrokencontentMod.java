/*
 * Sets up the mod's content, configuration, networking and server-side helpers when the mod loads.
 * The constructor registers configs, content registries, scripted events and the two bidirectional
 * packets into a pending map, which registerNetworking later hands to the payload registrar, after
 * which no more can be added. At runtime, queueServerWork and the per-tick handler form a
 * delayed-task scheduler that shares one queue. Other handlers create a per-player marker file on
 * login and offer an optional built-in client resource pack.
 */
package com.ralvania.thebrokencontent;

import com.ralvania.thebrokencontent.client.ClientPacketHandlers;
import com.ralvania.thebrokencontent.client.KeyBindings;
import com.ralvania.thebrokencontent.config.PodiumConfig;
import com.ralvania.thebrokencontent.config.ServerConfig;
import com.ralvania.thebrokencontent.config.boss.BossConfigManager;
import com.ralvania.thebrokencontent.events.entity.GeneralizedSpawnHandler;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBCLIBReg;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlockEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluidTypes;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluids;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.init.ThebrokencontentModTabs;
import com.ralvania.thebrokencontent.network.CloseFakeDisconnectPayload;
import com.ralvania.thebrokencontent.network.DoubleJumpPacket;
import com.ralvania.thebrokencontent.network.OpenFakeDisconnectPayload;
import com.ralvania.thebrokencontent.network.TeleportPacket;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;
import com.ralvania.thebrokencontent.tbs.event.DevEvent;
import com.ralvania.thebrokencontent.tbs.event.FoxyEvent;
import com.ralvania.thebrokencontent.tbs.event.ImpactEvent;
import com.ralvania.thebrokencontent.tbs.event.KnightEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Tuple;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.fml.util.thread.SidedThreadGroups;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.thebrokenscript.brokencore.api.registry.builders.EventBuilder;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// The value here should match an entry in the META-INF/neoforge.mods.toml file
@Mod(ThebrokencontentMod.MODID)
public class ThebrokencontentMod {
	public static final Logger LOGGER = LogManager.getLogger();
	public static final String MODID = "thebrokencontent";
	public static BossConfigManager BOSS_CONFIG_MANAGER;
	private static Path configDirectory;

	private static boolean networkingRegistered = false;
	private static final Map<CustomPacketPayload.Type<?>, NetworkMessage<?>> MESSAGES = new HashMap<>();
	/**
	 * Each entry pairs an action with its remaining tick count; the tick handler lowers that count
	 * in place, and the queue is removed from only after each tick's pass.
	 */
	private static final Collection<Tuple<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

	/**
	 * Fake players always pass, while real players need permission level 2 or higher.
	 */
	public static boolean hasOperatorPermission(Player player) {
		if (player instanceof FakePlayer)
			return true;
		return player.hasPermissions(2);
	}

	/**
	 * Adding the same type twice replaces the earlier codec and handler, because the map is keyed
	 * by payload type.
	 */
	public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
		// Once registerNetworking has handed the map to the registrar, later entries would never
		// be registered, so this fails fast instead.
		if (networkingRegistered)
			throw new IllegalStateException("Cannot register new network messages after networking has been registered");

		MESSAGES.put(id, new NetworkMessage<T>(reader, handler));
	}

	private record NetworkMessage<T extends CustomPacketPayload>(StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
	}

	private void registerNetworking(final RegisterPayloadHandlersEvent event) {
		final PayloadRegistrar registrar = event.registrar(MODID);
		// The raw casts are needed because the map's wildcard value type can't be matched to each
		// entry's own payload type; every pending message is registered to travel both ways.
		MESSAGES.forEach((id, networkMessage) -> registrar.playBidirectional(id, ((NetworkMessage) networkMessage).reader(), ((NetworkMessage) networkMessage).handler()));
		networkingRegistered = true;
		// Fake disconnect screen
		registrar.playToClient(
			OpenFakeDisconnectPayload.TYPE,
			OpenFakeDisconnectPayload.CODEC,
			(payload, ctx) -> ClientPacketHandlers.openFakeDisconnect()
		);
		// Both fake-disconnect payloads are server-to-client only and ignore their contents, so
		// the client handler simply opens or closes the screen.
		registrar.playToClient(
			CloseFakeDisconnectPayload.TYPE,
			CloseFakeDisconnectPayload.CODEC,
			(payload, ctx) -> ClientPacketHandlers.closeFakeDisconnect()
		);
	}

	/**
	 * Work is only queued when called on a server thread, and calls from any other thread are
	 * silently dropped. The delay must be at least 1: the handler lowers the count before checking
	 * for exactly zero, so 0 or a negative value never matches and the action stays queued.
	 */
	public static void queueServerWork(int tick, Runnable action) {
		if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER)
			workQueue.add(new Tuple(action, tick));
	}

	public static void sendMessage(Entity entity, SoundEvent soundEvent, Component message) {
		// Only real server-side players receive anything, so client copies and non-player entities
		// return at once.
		if (!(entity instanceof ServerPlayer) || entity.level().isClientSide())
			return;

		ServerPlayer player = (ServerPlayer) entity;
		String plrName = player.getName().getString();
		String rawMessage = message.getString();
		// Passing false shows the message in chat rather than in the action-bar overlay.
		player.displayClientMessage(message, false);
		LOGGER.info(rawMessage);
		LOGGER.debug("sendMessage() fired for player '{}', message is: {}", plrName, rawMessage);

		if (soundEvent != null) {
			// The sound has to be turned into a registry holder for the packet, so an unregistered
			// sound event throws instead of being skipped.
			ResourceKey<SoundEvent> soundKey = BuiltInRegistries.SOUND_EVENT.getResourceKey(soundEvent).orElseThrow(() -> new IllegalArgumentException("SoundEvent not registered: " + soundEvent));
			Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.getHolder(soundKey).orElseThrow(() -> new IllegalStateException("Holder not found for: " + soundKey));
			LOGGER.debug("Sending sound holder '{}' to player '{}'", holder.getRegisteredName(), plrName);
			// The sound goes only to this player's connection, played at their own position in the
			// players category with volume 1.0 and pitch 0.8. The random seed comes from the
			// level's random source.
			player.connection.send(new ClientboundSoundPacket(
				holder,
				SoundSource.PLAYERS,
				player.getX(), player.getY(), player.getZ(),
				1.0F, 0.8F,
				player.level().getRandom().nextLong()
			));
		}
		if (soundEvent == null) {
			LOGGER.debug("SoundEvent was sent as 'null' to player '{}', no sound played", plrName);
		}
	}

	// The constructor for the mod class is the first code that is run when your mod is loaded.
	// FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
	public ThebrokencontentMod(IEventBus modEventBus, ModContainer container) {
		// Register this instance's @SubscribeEvent methods on the game event bus
		NeoForge.EVENT_BUS.register(this);
		// Register to the Mod EventBus
		modEventBus.addListener(this::registerNetworking);
		modEventBus.addListener(this::addPackFinders);

		// All three configs are server configs, so they are stored per world in separate files
		// under a "thebrokencontent" subfolder.
		container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC, "thebrokencontent/server.toml");
		container.registerConfig(ModConfig.Type.SERVER, BossConfigManager.SPEC, "thebrokencontent/bosses.toml");
        container.registerConfig(ModConfig.Type.SERVER, PodiumConfig.SPEC, "thebrokencontent/podiums.toml");

		// The config screen factory refers to client-only GUI code, so it is only registered on
		// the client distribution.
		if (FMLLoader.getDist() == Dist.CLIENT) {
			container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
		}

		// Boss Config Manager
		BOSS_CONFIG_MANAGER = new BossConfigManager();

		// Registries
		ThebrokencontentModSounds.REGISTRY.register(modEventBus);
		// Each deferred register must be attached to the mod bus here, during construction, so its
		// entries are created when the registry events fire.
		ThebrokencontentModFluidTypes.REGISTRY.register(modEventBus);
		ThebrokencontentModFluids.REGISTRY.register(modEventBus);
		ThebrokencontentModBlocks.REGISTRY.register(modEventBus);
		ThebrokencontentModItems.REGISTRY.register(modEventBus);
		ThebrokencontentModEntities.REGISTRY.register(modEventBus);
		ThebrokencontentModTabs.REGISTRY.register(modEventBus);
		ThebrokencontentModVariables.ATTACHMENT_TYPES.register(modEventBus);
		ThebrokencontentModBlockEntities.REGISTRY.register(modEventBus);
		ThebrokencontentModParticleTypes.REGISTRY.register(modEventBus);

		// BLIB
		ThebrokencontentModBCLIBReg.INSTANCE.event("dev_event", DevEvent::new, event -> {});
		// Each scripted event is registered under an id, with a factory and an empty callback.
		ThebrokencontentModBCLIBReg.INSTANCE.event("knight_event", KnightEvent::new, event -> {});
		ThebrokencontentModBCLIBReg.INSTANCE.event("impact_event", ImpactEvent::new, event -> {});
		ThebrokencontentModBCLIBReg.INSTANCE.event("foxy_event", FoxyEvent::new, event -> {});

		//Network
		addNetworkMessage(TeleportPacket.TYPE, TeleportPacket.STREAM_CODEC, (packet, context) -> TeleportPacket.handle(packet, context));
		addNetworkMessage(DoubleJumpPacket.TYPE, DoubleJumpPacket.STREAM_CODEC, (packet, context) -> DoubleJumpPacket.handle(packet, context));

		LOGGER.info("Registering events");
		GeneralizedSpawnHandler.register();

		LOGGER.info("TheBrokenContent has loaded! thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes ");
	}


	/**
	 * Registered only on the client, so key-mapping code never loads on a dedicated server.
	 */
	@EventBusSubscriber(modid = "thebrokencontent", value = Dist.CLIENT)
	public static class ClientModEvents {
		@SubscribeEvent
		public static void registerKeys(RegisterKeyMappingsEvent event){
			event.register(KeyBindings.TELEPORT_KEY);
		}
	}

	@SubscribeEvent
	public void tick(ServerTickEvent.Post event) {
		// Due work is collected first and run after the pass, so actions never run while the queue
		// is still being walked. Example: an action queued with 3 counts down to 2, then 1, then
		// 0, and runs at the end of the third server tick after being queued.
		List<Tuple<Runnable, Integer>> actions = new ArrayList<>();
		workQueue.forEach(work -> {
			work.setB(work.getB() - 1);
			if (work.getB() == 0)
				actions.add(work);
		});
		actions.forEach(e -> e.getA().run());
		// Due entries are removed only after they have run. Work that an action queues during this
		// pass starts at its full count and is counted down from the next tick on.
		workQueue.removeAll(actions);
	}

	@SubscribeEvent
	public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
		// Runs only on the logical server, which owns the filesystem location used below.
		if (event.getEntity().level().isClientSide()) return;

		Player player = event.getEntity();
		UUID playerUUID = player.getUUID();
		String playerName = player.getName().getString();

		// Get the server instance running this world
		MinecraftServer server = player.getServer();
		// A player with no server attached has nowhere to write, so the handler returns without
		// doing anything.
		if (server == null) return;

		// This is THE ROOT DIRECTORY of the entire Minecraft instance
		// (where mods/, config/, and world/ folder are located)
		Path instanceDir = server.getServerDirectory();

		// Create a "souls" folder right next to the "mods" folder
		Path soulsDir = instanceDir.resolve("souls");

		// A failure here is logged and ignored, so it never blocks the player from logging in.
		try {
			// Create the directories if they don't exist
			Files.createDirectories(soulsDir);

			// The .soul file itself
			Path soulFile = soulsDir.resolve(playerUUID + ".soul");

			// An empty file is created only on a player's first login; if it already exists,
			// nothing is written or logged.
			if (!Files.exists(soulFile)) {
				Files.createFile(soulFile);

				// Log using the relative path for cleaner console output
				Path relativePath = instanceDir.relativize(soulFile);
				LOGGER.debug("Captured {}'s soul at: {}", playerName, relativePath);
			}
		} catch (IOException e) {
			LOGGER.error("Failed to capture {}'s soul its uuid is {}", playerName, playerUUID, e);
		}
	}

	/**
	 * Registered on the mod bus in the constructor, and it runs once for each pack type that is
	 * scanned.
	 */
	public void addPackFinders(AddPackFindersEvent event) {
		// Only add to client resources
		if (event.getPackType() == PackType.CLIENT_RESOURCES) {
			// The pack is read from the mod's own resources under the given path. It is listed as
			// built-in and off by default, and placed at the top of the list when the player
			// enables it.
			event.addPackFinders(
				ResourceLocation.fromNamespaceAndPath(ThebrokencontentMod.MODID, "low_poly_teto"),
				PackType.CLIENT_RESOURCES,
				Component.literal("Low Poly Teto Plush"), // Display name in UI
				PackSource.BUILT_IN,
				false, // alwaysActive
				Pack.Position.TOP // Put it at the top by default
			);
		}
	}

}
