/*
 * Sets up the mod: its constructor registers configs, deferred registries, network payloads,
 * optional integration content and event handlers, then the instance receives server ticks and
 * player logins on the game bus. Payloads go into a static map through addNetworkMessage and are
 * handed to the registrar once registerNetworking runs, after which the map is closed to
 * additions. Server-side code can delay a Runnable with queueServerWork, and the tick handler
 * counts each entry down and runs it when its count reaches zero. sendMessage shows a chat line
 * and can play a sound to one server player, and joining players get a marker file in the server
 * directory.
 */
package com.ralvania.thebrokencontent;

import com.ralvania.thebrokencontent.client.KeyBindings;
import com.ralvania.thebrokencontent.client.renderer.OverlayRenderer;
import com.ralvania.thebrokencontent.config.ServerConfig;
import com.ralvania.thebrokencontent.config.boss.BossConfigManager;
import com.ralvania.thebrokencontent.events.InkBucketCraftingEvent;
import com.ralvania.thebrokencontent.events.entity.GeneralizedSpawnHandler;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluidTypes;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluids;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.init.ThebrokencontentModTabs;
import com.ralvania.thebrokencontent.network.DoubleJumpPacket;
import com.ralvania.thebrokencontent.network.ShowOverlayPayload;
import com.ralvania.thebrokencontent.network.TeleportPacket;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;
import com.ralvania.thebrokencontent.tbs.TBSIntegration;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(ThebrokencontentMod.MODID)
public class ThebrokencontentMod {
    public static final Logger LOGGER = LogManager.getLogger();
    public static final String MODID = "thebrokencontent";
    /**
     * Assigned in the constructor, so it is null until the mod instance has been built.
     */
    public static BossConfigManager BOSS_CONFIG_MANAGER;
    private static Path configDirectory;
    public static boolean TBS_LOADED = false;

    /**
     * Set by registerNetworking; once true, addNetworkMessage throws instead of adding to
     * MESSAGES.
     */
    private static boolean networkingRegistered = false;
    /**
     * Keyed by payload type, so adding the same type twice keeps only the last codec and handler.
     */
    private static final Map<CustomPacketPayload.Type<?>, NetworkMessage<?>> MESSAGES = new HashMap<>();

    /**
     * Each tuple holds an action and its remaining tick count, which the tick handler lowers in
     * place; the concurrent queue lets it be iterated while other code adds to it.
     */
    private static final Collection<Tuple<Runnable, Integer>> workQueue = new ConcurrentLinkedQueue<>();

    /**
     * Registering this instance on the game bus is what makes the tick and onPlayerJoin handlers
     * fire; the two mod-bus listeners handle payload registration and the built-in resource pack.
     */
    public ThebrokencontentMod(IEventBus modEventBus, ModContainer container) {
        NeoForge.EVENT_BUS.register(this);
        modEventBus.addListener(this::registerNetworking);
        modEventBus.addListener(this::addPackFinders);

        // Both configs are SERVER type and live in the same subfolder, one file for general
        // settings and one for bosses.
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC, "thebrokencontent/server.toml");
        container.registerConfig(ModConfig.Type.SERVER, BossConfigManager.SPEC, "thebrokencontent/bosses.toml");

        // The config screen factory is only registered on the physical client, since the screen
        // class is client-only.
        if (FMLLoader.getDist() == Dist.CLIENT) {
            container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        }

        BOSS_CONFIG_MANAGER = new BossConfigManager();

        // Each deferred registry must be attached to the mod bus here, during construction, or its
        // entries are never registered.
        ThebrokencontentModSounds.REGISTRY.register(modEventBus);
        ThebrokencontentModFluidTypes.REGISTRY.register(modEventBus);
        ThebrokencontentModFluids.REGISTRY.register(modEventBus);
        ThebrokencontentModBlocks.REGISTRY.register(modEventBus);
        ThebrokencontentModItems.REGISTRY.register(modEventBus);
        ThebrokencontentModEntities.REGISTRY.register(modEventBus);
        ThebrokencontentModTabs.REGISTRY.register(modEventBus);
        ThebrokencontentModVariables.ATTACHMENT_TYPES.register(modEventBus);

        // These calls must stay in the constructor, before the payload registration event fires,
        // or addNetworkMessage throws.
        addNetworkMessage(TeleportPacket.TYPE, TeleportPacket.STREAM_CODEC, (payload, context) -> TeleportPacket.handle(payload, context));
        addNetworkMessage(DoubleJumpPacket.TYPE, DoubleJumpPacket.STREAM_CODEC, (payload, context) -> DoubleJumpPacket.handle(payload, context));

        LOGGER.info("Registering events");

        // The optional content is registered only when the probe class can be loaded; otherwise a
        // log line notes that it was skipped.
        if (isTBSLoaded()) {
            TBSIntegration.registerTBSContent(modEventBus);
        } else {
            LOGGER.info("[TBC] TBS not found skipping TBS stuff...");
        }

        GeneralizedSpawnHandler.register();
        NeoForge.EVENT_BUS.register(new InkBucketCraftingEvent());

        LOGGER.info("TheBrokenContent has loaded! thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes thebrokencontent yes ");
    }

    /**
     * Probes for the other mod by loading one of its classes by name; a ClassNotFoundException
     * means it is absent, and no other failure is caught.
     */
    private static boolean isTBSLoaded() {
        try {
            Class.forName("dev.wendigodrip.thebrokenscript.api.registry.ExtendedRegistrate");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * Fake players always pass; real players need permission level 2 or higher.
     */
    public static boolean hasOperatorPermission(Player player) {
        if (player instanceof FakePlayer) {
            return true;
        } else {
            return player.hasPermissions(2);
        }
    }

    /**
     * The codec and handler are only stored here and are registered later as bidirectional play
     * payloads in registerNetworking.
     */
    public static <T extends CustomPacketPayload> void addNetworkMessage(CustomPacketPayload.Type<T> id, StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
        if (networkingRegistered) {
            throw new IllegalStateException("Cannot register new network messages after networking has been registered");
        } else {
            MESSAGES.put(id, new NetworkMessage<>(reader, handler));
        }
    }

    /**
     * Registers every stored message for both directions under the mod's namespace, plus one
     * client-bound overlay payload, and then closes the map.
     */
    private void registerNetworking(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar registrar = event.registrar("thebrokencontent");
        MESSAGES.forEach((id, networkMessage) -> {
            // The raw cast to NetworkMessage discards the wildcard type so the codec and handler
            // can be passed to the generic registrar call.
            registrar.playBidirectional(id, ((NetworkMessage)networkMessage).reader(), ((NetworkMessage)networkMessage).handler());
        });
        // The overlay is shown through enqueueWork so OverlayRenderer runs on the client's main
        // thread rather than the network thread.
        registrar.playToClient(
                ShowOverlayPayload.TYPE,
                ShowOverlayPayload.CODEC,
                (payload, context) -> context.enqueueWork(() -> OverlayRenderer.show(payload.texture(), payload.duration()))
        );
        networkingRegistered = true;
    }

    public static void queueServerWork(int tick, Runnable action) {
        // Calls from any thread outside the server thread group are dropped without notice.
        if (Thread.currentThread().getThreadGroup() == SidedThreadGroups.SERVER) {
            workQueue.add(new Tuple(action, tick));
        }

    }

    /**
     * Does nothing unless the entity is a server-side ServerPlayer; the message goes to that
     * player's chat, since the overlay flag is false, and is also logged.
     */
    public static void sendMessage(Entity entity, SoundEvent soundEvent, Component message) {
        if (entity instanceof ServerPlayer player && !player.level().isClientSide()) {
            String plrName = player.getName().getString();
            String rawMessage = message.getString();
            player.displayClientMessage(message, false);
            LOGGER.info(rawMessage);
            LOGGER.debug("sendMessage() fired for player '{}', message is: {}", plrName, rawMessage);

            // The sound must be registered: an unregistered SoundEvent throws
            // IllegalArgumentException, and a missing holder throws IllegalStateException.
            if (soundEvent != null) {
                ResourceKey<SoundEvent> soundKey = BuiltInRegistries.SOUND_EVENT.getResourceKey(soundEvent)
                        .orElseThrow(() -> new IllegalArgumentException("SoundEvent not registered: " + soundEvent));

                Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.getHolder(soundKey)
                        .orElseThrow(() -> new IllegalStateException("Holder not found for: " + soundKey));

                LOGGER.debug("Sending sound holder '{}' to player '{}'", holder.getRegisteredName(), plrName);

                // The packet goes only to this player's connection, is positioned at the player,
                // and plays at volume 1.0 and pitch 0.8 with a random seed from the level.
                player.connection.send(new ClientboundSoundPacket(
                        holder,
                        SoundSource.PLAYERS,
                        player.getX(),
                        player.getY(),
                        player.getZ(),
                        1.0F,
                        0.8F,
                        player.level().getRandom().nextLong()
                ));
            }

            if (soundEvent == null) {
                LOGGER.debug("SoundEvent was sent as 'null' to player '{}', no sound played", plrName);
            }
        }
    }

    /**
     * Runs after each server tick: every entry is lowered by one, and only entries that land
     * exactly on zero are run, so an entry queued with 3 runs on the third tick, while one queued
     * with 0 or less goes to -1 and never matches.
     */
    @SubscribeEvent
    public void tick(ServerTickEvent.Post event) {
        List<Tuple<Runnable, Integer>> actions = new ArrayList<>();
        workQueue.forEach(work -> {
            work.setB(work.getB() - 1);
            if (work.getB() == 0) {
                actions.add(work);
            }
        });

        // The due actions run after the scan, so anything they queue is not counted down until the
        // next tick.
        actions.forEach(e -> e.getA().run());
        // Completed entries are removed only after all of them have run.
        workQueue.removeAll(actions);
    }

    /**
     * Creates an empty marker file for each player the first time they log in; failures are only
     * logged.
     */
    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!event.getEntity().level().isClientSide()) {
            Player player = event.getEntity();
            UUID playerUUID = player.getUUID();
            String playerName = player.getName().getString();

            // A null server skips the whole step.
            MinecraftServer server = player.getServer();
            if (server != null) {
                Path instanceDir = server.getServerDirectory();
                Path soulsDir = instanceDir.resolve("souls");

                try {
                    Files.createDirectories(soulsDir);

                    // The file name is the player's UUID plus ".soul", inside the "souls" folder
                    // of the server directory.
                    Path soulFile = soulsDir.resolve(playerUUID + ".soul");

                    // An existing file is left untouched, so a player gets the file and the debug
                    // log line only once.
                    if (!Files.exists(soulFile)) {
                        Files.createFile(soulFile); // thats our soul duh
                        Path relativePath = instanceDir.relativize(soulFile);
                        LOGGER.debug("Captured {}'s soul at: {}", playerName, relativePath);
                    }
                } catch (IOException e) {
                    LOGGER.error("Failed to capture {}'s soul its uuid is {}", playerName, playerUUID, e);
                }
            }
        }
    }

    /**
     * Only for client resource packs: adds a built-in pack from the mod's "low_poly_teto" location
     * at the top of the pack order, and the false argument means it is not forced on.
     */
    public void addPackFinders(AddPackFindersEvent event) {
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            event.addPackFinders(
                    ResourceLocation.fromNamespaceAndPath("thebrokencontent", "low_poly_teto"),
                    PackType.CLIENT_RESOURCES,
                    Component.literal("Low Poly Teto Plush"),
                    PackSource.BUILT_IN,
                    false,
                    Pack.Position.TOP
            );
        }
    }

    /**
     * Registers the teleport key mapping on the client only.
     */
    @EventBusSubscriber(modid = ThebrokencontentMod.MODID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(KeyBindings.TELEPORT_KEY);
        }
    }

    /**
     * Pairs a payload's stream codec with its handler until registerNetworking hands both to the
     * registrar.
     */
    private static record NetworkMessage<T extends CustomPacketPayload>(StreamCodec<? extends FriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
    }
}
