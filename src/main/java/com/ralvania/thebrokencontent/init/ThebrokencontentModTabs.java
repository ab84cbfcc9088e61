/*
 * Registers two custom creative tabs and places the mod's items into several vanilla tabs.
 * REGISTRY collects tab suppliers that only become real tabs once it is attached to the mod event
 * bus. Each tab's icon and contents lambdas run later, when the tab is built, so the item holders
 * they call must be registered by then. buildTabContentsVanilla runs once for every tab being
 * built and branches on the tab key, appending or inserting items. Within each branch, the order
 * of calls fixes the order items appear in.
 */
package com.ralvania.thebrokencontent.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ThebrokencontentModTabs {
	/**
	 * The namespace given here prefixes every tab id, so the cosmetics tab becomes
	 * thebrokencontent:the_broken_content_cosmetics.
	 */
	public static final DeferredRegister<CreativeModeTab> REGISTRY = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "thebrokencontent");
	/**
	 * The builder lambda runs only when the registry fires, and the icon and displayItems lambdas
	 * run even later, when the tab is shown. That keeps every .get() on an item holder out of
	 * class loading. The title is a translation key, so the lang file must define it or the raw
	 * key is displayed.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> THE_BROKEN_CONTENT_COSMETICS = REGISTRY.register("the_broken_content_cosmetics",
			() -> CreativeModeTab.builder().title(Component.translatable("item_group.thebrokencontent.cosmetics")).icon(() -> new ItemStack(ThebrokencontentModItems.DARK_BLUE_ADMIN_SHIELD.get())).displayItems((parameters, tabData) -> {
				// Each accept appends to the tab in call order, so reordering these lines reorders
				// the tab. Vanilla's display builder rejects the same stack being added twice, so
				// each item may appear only once in this list.
				tabData.accept(ThebrokencontentModItems.WHITE_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.AQUA_ADMIN_SHIELD.get());
				// This item is also the tab icon, but the icon supplier is separate from the
				// contents, so removing it here would not change the icon.
				tabData.accept(ThebrokencontentModItems.DARK_BLUE_ADMIN_SHIELD.get());
				tabData.accept(ThebrokencontentModItems.BLUE_ADMIN_SHIELD.get());
				tabData.accept(ThebrokencontentModItems.GREEN_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.RED_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.PURPLE_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.PINK_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.LIME_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.BLACK_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.GRAY_ADMIN_SHELD.get());
				tabData.accept(ThebrokencontentModItems.INVISIBLE_ADMIN_SHIELD.get());
				tabData.accept(ThebrokencontentModItems.YELLOW_ADMIN_SHELD.get());
				// After the thirteen shields come necklaces, badges and movement items. Insert a
				// new cosmetic at the line matching where it should appear.
				tabData.accept(ThebrokencontentModItems.COI_ALLEGENCE_NECKLACE.get());
				tabData.accept(ThebrokencontentModItems.ETERNIA_ALLEGENCE_NECKLACE.get());
				tabData.accept(ThebrokencontentModItems.BADGEOF_RESISTANCE.get());
				tabData.accept(ThebrokencontentModItems.TINYTOWN_ALLEGENCE_NECKLACE.get());
				tabData.accept(ThebrokencontentModItems.BADGE_OF_THE_VOID.get());
				tabData.accept(ThebrokencontentModItems.AOH_ALLEGENCE_NECKLACE.get());
				tabData.accept(ThebrokencontentModItems.MPF_ALLEGENCE_NECKLACE.get());
				tabData.accept(ThebrokencontentModItems.BADGE_OF_COD.get());
				tabData.accept(ThebrokencontentModItems.COD_NECKLACE.get());
				tabData.accept(ThebrokencontentModItems.BADGE_OF_SALMON.get());
				tabData.accept(ThebrokencontentModItems.SALMON_NECKLACE.get());
				tabData.accept(ThebrokencontentModItems.BADGE_OF_SPEED.get());
				tabData.accept(ThebrokencontentModItems.BADGE_OF_LEAPING.get());
				tabData.accept(ThebrokencontentModItems.TELEPORT_BELT.get());
				tabData.accept(ThebrokencontentModItems.DOUBLE_JUMP_SLIPPERS.get());
				tabData.accept(ThebrokencontentModItems.SCULK_ALLEGENCE_NECKLACE.get());
			})

			.build());
	/**
	 * Second tab, built the same way as the cosmetics tab but with its own id, title key and
	 * content list.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> THE_BROKEN_CONTENT_BOSSES = REGISTRY.register("the_broken_content_bosses",
			() -> CreativeModeTab.builder().title(Component.translatable("item_group.thebrokencontent.bosses")).icon(() -> new ItemStack(ThebrokencontentModItems.LILLY_PODIUM.get())).displayItems((parameters, tabData) -> {
				// LILLY_PODIUM is both the icon and the first entry. The icon supplier reads the
				// holder separately, so dropping this line leaves the icon intact.
				tabData.accept(ThebrokencontentModItems.LILLY_PODIUM.get());
				tabData.accept(ThebrokencontentModItems.CARROT_SKEWER.get());
				tabData.accept(ThebrokencontentModItems.ULTRA_CARROT_SKEWER.get());
				tabData.accept(ThebrokencontentModItems.GARRY_PODIUM.get());
				tabData.accept(ThebrokencontentModItems.SOUL_BOTTLE.get());
				tabData.accept(ThebrokencontentModItems.CUSTOM_PODIUM.get());
			})

			.build());

	/**
	 * Called for every creative tab, including vanilla and other mods' tabs, and again whenever
	 * tab contents are rebuilt. Tabs that match no branch are left untouched.
	 */
	@SubscribeEvent
	public static void buildTabContentsVanilla(BuildCreativeModeTabContentsEvent tabData) {
		// Identity comparison works because ResourceKey instances are interned, so the key from
		// the event is the same object as the CreativeModeTabs constant.
		if (tabData.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
			// accept appends after everything already in the spawn-egg tab, so these entries
			// follow the vanilla eggs in this order.
			tabData.accept(ThebrokencontentModItems.TRANSGENDER_COW_SPAWN_EGG.get());
			tabData.accept(ThebrokencontentModItems.CHEST_MIMIC_SPAWN_EGG.get());
			tabData.accept(ThebrokencontentModItems.DEV_SPAWN_EGG.get());
			tabData.accept(ThebrokencontentModItems.LILLY_THE_RABBIT_SPAWN_EGG.get());
			tabData.accept(ThebrokencontentModItems.GARRY_SPAWN_EGG.get());
			tabData.accept(ThebrokencontentModItems.STATUE_SPAWN_EGG.get());
			tabData.accept(ThebrokencontentModItems.LILLY_THE_DESTROYER_SPAWN_EGG.get());
			tabData.accept(ThebrokencontentModItems.CircuitBall.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.COMBAT) {
			// insertAfter places the new stack directly after the anchor stack, so the anchor must
			// already be in the tab. PARENT_AND_SEARCH_TABS shows the item both in this tab and in
			// creative search.
			tabData.insertAfter(Items.NETHERITE_SWORD.getDefaultInstance(), ThebrokencontentModItems.SHARP_LILLY_SWORD.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// Each insert anchors on the item added just before it, which keeps them in call
			// order. For example, netherite sword, sharp lilly sword, blade of redemption. If both
			// were anchored on the netherite sword, the blade would land between the sword and the
			// sharp lilly sword, reversing their order.
			tabData.insertAfter(ThebrokencontentModItems.SHARP_LILLY_SWORD.get().getDefaultInstance(), ThebrokencontentModItems.BLADE_OF_REDEMPTION.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(Items.CROSSBOW.getDefaultInstance(), ThebrokencontentModItems.CARROT_GUN.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.CARROT_GUN.get().getDefaultInstance(), ThebrokencontentModItems.MAP_DATA_BLASTER.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// A third independent chain starts at the vanilla shield, giving shield, feedbacker,
			// ultimate feedbacker.
			tabData.insertAfter(Items.SHIELD.getDefaultInstance(), ThebrokencontentModItems.FEEDBACKER.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.FEEDBACKER.get().getDefaultInstance(), ThebrokencontentModItems.ULTIMATEFEEDBACKER.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
		} else if (tabData.getTabKey() == CreativeModeTabs.INGREDIENTS) {
			// This chain yields disc fragment, tooth, claw, pelt, pearl. Each line depends on the
			// one before having already inserted its anchor.
			tabData.insertAfter(Items.DISC_FRAGMENT_5.getDefaultInstance(), ThebrokencontentModItems.SHARP_LILLY_TOOTH.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.SHARP_LILLY_TOOTH.get().getDefaultInstance(), ThebrokencontentModItems.SHARP_LILLY_CLAW.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.SHARP_LILLY_CLAW.get().getDefaultInstance(), ThebrokencontentModItems.CORRUPTED_PELT.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.CORRUPTED_PELT.get().getDefaultInstance(), ThebrokencontentModItems.BROKEN_PEARL.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// A separate chain in the same tab anchored on a vanilla banner pattern, followed by
			// the three custom patterns in order.
			tabData.insertAfter(Items.GUSTER_BANNER_PATTERN.getDefaultInstance(), ThebrokencontentModItems.COI_BANNER_PATTERN.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.COI_BANNER_PATTERN.get().getDefaultInstance(), ThebrokencontentModItems.MPF_BANNER_PATTERN.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.MPF_BANNER_PATTERN.get().getDefaultInstance(), ThebrokencontentModItems.TRIAGON_BANNER_PATTERN.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
		} else if (tabData.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
			// These use accept rather than insertAfter, so both discs go to the end of the tools
			// tab instead of beside a vanilla item.
			tabData.accept(ThebrokencontentModItems.LILLY_DISC.get());
			tabData.accept(ThebrokencontentModItems.LILLY_DISC_2.get());
			tabData.insertAfter(Items.WARPED_FUNGUS_ON_A_STICK.getDefaultInstance(), ThebrokencontentModItems.CLAIM_STICK.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.CLAIM_STICK.get().getDefaultInstance(), ThebrokencontentModItems.INSPECT_STICK.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.INSPECT_STICK.get().getDefaultInstance(), ThebrokencontentModItems.EDIT_STICK.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// This bucket chain is independent of the stick chain; the two only need their own
			// anchors present and can be interleaved freely.
			tabData.insertAfter(Items.MILK_BUCKET.getDefaultInstance(), ThebrokencontentModItems.VANTA_BUCKET.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.VANTA_BUCKET.get().getDefaultInstance(), ThebrokencontentModItems.VOID_BUCKET.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.VOID_BUCKET.get().getDefaultInstance(), ThebrokencontentModItems.PLACEABLE_EXPERIENCE_BUCKET.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// This line must stay after the EDIT_STICK insert because it anchors on that item. The
			// full chain reads: warped fungus on a stick, claim, inspect, edit, ban hammer, wand
			// of death.
			tabData.insertAfter(ThebrokencontentModItems.EDIT_STICK.get().getDefaultInstance(), ThebrokencontentModItems.BAN_HAMMER.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.BAN_HAMMER.get().getDefaultInstance(), ThebrokencontentModItems.WAND_OF_DEATH.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// Appended after the discs, since each accept adds to the current end of the tab.
			tabData.accept(ThebrokencontentModItems.TETO_PLUSH.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.FOOD_AND_DRINKS) {
			// Raw then cooked trans beef follow cooked beef. The soup below is anchored separately
			// on rabbit stew.
			tabData.insertAfter(Items.COOKED_BEEF.getDefaultInstance(), ThebrokencontentModItems.TRANS_BEEF.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.TRANS_BEEF.get().getDefaultInstance(), ThebrokencontentModItems.COOKED_TRANS_BEEF.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(Items.RABBIT_STEW.getDefaultInstance(), ThebrokencontentModItems.TRANS_COW_BEEF_SOUP.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			// Appended at the end of the food tab rather than beside any vanilla bottle.
			tabData.accept(ThebrokencontentModItems.TINTED_BOTTLE.get());
		} else if (tabData.getTabKey() == CreativeModeTabs.BUILDING_BLOCKS) {
			// Chain after the red nether brick wall: corrupted bedrock, its fake variant, then
			// EYES, each anchored on the previous insert.
			tabData.insertAfter(Items.RED_NETHER_BRICK_WALL.getDefaultInstance(), ThebrokencontentModItems.CORRUPTED_BEDROCK.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.CORRUPTED_BEDROCK.get().getDefaultInstance(), ThebrokencontentModItems.FAKE_CORRUPTED_BEDROCK.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
			tabData.insertAfter(ThebrokencontentModItems.FAKE_CORRUPTED_BEDROCK.get().getDefaultInstance(), ThebrokencontentModItems.EYES.get().getDefaultInstance(), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
		}
	}
}
