/*
 * Starts one test server shared by the whole class and checks what the mod sets up at load: its
 * registry holders and living entity attributes, server configs and client config screen, the
 * server work queue, the per-player soul file, the bundled client pack and the creative tab
 * contents. Every test runs against the same world, so a player or file left by one test is still
 * there for the next. The host is stopped once, after the last test.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralvania.thebrokencontent.init.ThebrokencontentModBlockEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluidTypes;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluids;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;
import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;
import com.ralvania.thebrokencontent.init.ThebrokencontentModTabs;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
	static final TestHost host = TestHost.fresh();

	@AfterAll
	static void stop() {
		host.stop();
	}

	@Test
	void everyRegisteredEntryResolvesAndLivingEntitiesHaveAttributes() throws Exception {
		int entries = 0;
		// Reads the public fields of each init class and counts those that hold a DeferredHolder,
		// skipping any other value. Resolving each holder with get() fails the test, naming the
		// field, when it gives null.
		for (Class<?> init : List.of(ThebrokencontentModSounds.class, ThebrokencontentModFluidTypes.class, ThebrokencontentModFluids.class, ThebrokencontentModBlocks.class,
				ThebrokencontentModItems.class, ThebrokencontentModEntities.class, ThebrokencontentModTabs.class, ThebrokencontentModVariables.class,
				ThebrokencontentModBlockEntities.class, ThebrokencontentModParticleTypes.class))
			for (Field field : init.getFields())
				if (field.get(null) instanceof DeferredHolder<?, ?> holder) {
					assertNotNull(holder.get(), field.getName());
					entries++;
				}
		// On its own, the loop would also pass when it found no holders at all, so requiring more
		// than 100 catches that case and reports the count.
		assertTrue(entries > 100, "entries: " + entries);
		// Checks only entity types registered in the mod's namespace. Each one is created inside
		// host.run in the overworld, and an instance that is not a LivingEntity is skipped, so
		// only living types must have default attributes and a positive max health.
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE)
			if (BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals(ThebrokencontentMod.MODID))
				host.run(() -> {
					if (type.create(host.server.overworld()) instanceof LivingEntity living) {
						assertTrue(DefaultAttributes.hasSupplier(type), type.toString());
						assertTrue(living.getMaxHealth() > 0);
					}
				});
	}

	@Test
	void serverConfigsAreWrittenAndTheClientHasAConfigScreen() {
		Path configs = host.server.getServerDirectory().resolve("world/serverconfig/thebrokencontent");
		for (String file : List.of("server.toml", "bosses.toml", "podiums.toml"))
			assertTrue(Files.exists(configs.resolve(file)), file);
		// orElseThrow fails the test when the mod registered no config screen factory. The screen
		// is built with a null parent and must be NeoForge's ConfigurationScreen.
		IConfigScreenFactory factory = ModLoader.getContainer(ThebrokencontentMod.MODID).getCustomExtension(IConfigScreenFactory.class).orElseThrow();
		assertInstanceOf(ConfigurationScreen.class, factory.createScreen(ModLoader.getContainer(ThebrokencontentMod.MODID), null));
	}

	@Test
	void queuedServerWorkRunsAfterItsTicksOnlyFromTheServerThread() {
		// Queues two jobs: one with a delay of 3 ticks from inside host.run, and one with a delay
		// of 1 tick from the test thread. After 2 ticks the count is 0, so the 1-tick job has not
		// run. After the third tick it is 1, which is the 3-tick job. Five more ticks keep it at
		// 1, so the job queued outside host.run never runs.
		AtomicInteger ran = new AtomicInteger();
		host.run(() -> ThebrokencontentMod.queueServerWork(3, ran::incrementAndGet));
		ThebrokencontentMod.queueServerWork(1, ran::incrementAndGet);
		host.tick(2);
		assertEquals(0, ran.get());
		host.tick(1);
		assertEquals(1, ran.get());
		host.tick(5);
		assertEquals(1, ran.get());
	}

	@Test
	void theFirstLoginCapturesASoulAndALaterOneKeepsIt() throws Exception {
		// The first join writes souls/<uuid>.soul under the server directory. Its content is then
		// replaced with a marker, and Steve is removed and joins again. The marker is still there,
		// which shows that a later login keeps an existing soul file.
		ServerPlayer steve = host.join("Steve", false);
		Path soul = host.server.getServerDirectory().resolve("souls/" + steve.getUUID() + ".soul");
		assertTrue(Files.exists(soul));
		Files.writeString(soul, "kept");
		host.run(() -> host.server.getPlayerList().remove(steve));
		host.join("Steve", false);
		assertEquals("kept", Files.readString(soul));
	}

	@Test
	void theTetoPackIsOfferedForClientResourcesOnly() {
		// The low_poly_teto pack must be among the found packs as a client resource pack, and no
		// found pack may be of the server data type.
		List<AddPackFindersEvent.Found> packs = ModLoader.getPacks();
		assertTrue(packs.stream().anyMatch(p -> p.location().equals(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "low_poly_teto")) && p.type() == PackType.CLIENT_RESOURCES));
		assertFalse(packs.stream().anyMatch(p -> p.type() == PackType.SERVER_DATA));
	}

	@Test
	void creativeTabsHoldTheModsItems() {
		// The bosses tab must list exactly these six items, in this order. The cosmetics tab is
		// checked only by its count.
		assertEquals(List.of(ThebrokencontentModItems.LILLY_PODIUM.get(), ThebrokencontentModItems.CARROT_SKEWER.get(), ThebrokencontentModItems.ULTRA_CARROT_SKEWER.get(),
				ThebrokencontentModItems.GARRY_PODIUM.get(), ThebrokencontentModItems.SOUL_BOTTLE.get(), ThebrokencontentModItems.CUSTOM_PODIUM.get()),
				items(ThebrokencontentModTabs.THE_BROKEN_CONTENT_BOSSES.get()));
		assertEquals(29, items(ThebrokencontentModTabs.THE_BROKEN_CONTENT_COSMETICS.get()).size());
		assertTrue(items(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.SPAWN_EGGS.location())).contains(ThebrokencontentModItems.DEV_SPAWN_EGG.get()));
		List<Item> combat = items(BuiltInRegistries.CREATIVE_MODE_TAB.get(CreativeModeTabs.COMBAT.location()));
		// If the sword were missing, indexOf would return -1, and this check would then require
		// the blade at index 0.
		assertEquals(combat.indexOf(ThebrokencontentModItems.SHARP_LILLY_SWORD.get()) + 1, combat.indexOf(ThebrokencontentModItems.BLADE_OF_REDEMPTION.get()));
	}

	/**
	 * Maps a tab's display stacks to their items, keeping order and duplicates, so lists can be
	 * compared by position.
	 */
	private static List<Item> items(CreativeModeTab tab) {
		return tab.getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toList());
	}
}
