/*
 * Declares the mod's items as deferred entries on one item register, so each item is built during
 * the game's registry phase rather than when this class loads. Each public field is a DeferredItem
 * handle that other code can hold early and resolve once registration has run. Most entries pass a
 * constructor reference of a custom item class. The rest build spawn eggs, buckets, banner pattern
 * items, plain items or block items inline. The two private block helpers turn a block holder into
 * a BlockItem named after that block. No entry exists until REGISTRY is attached to the mod event
 * bus.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.item.AOHAllegenceNecklaceItem;
import com.ralvania.thebrokencontent.item.BadgeOfCodItem;
import com.ralvania.thebrokencontent.item.BadgeOfSalmonItem;
import com.ralvania.thebrokencontent.item.BadgeOfTheVoidItem;
import com.ralvania.thebrokencontent.item.BadgeofLeapingItem;
import com.ralvania.thebrokencontent.item.BadgeofResistanceItem;
import com.ralvania.thebrokencontent.item.BadgeofSpeedItem;
import com.ralvania.thebrokencontent.item.BanHammerItem;
import com.ralvania.thebrokencontent.item.BlackAdminSheldItem;
import com.ralvania.thebrokencontent.item.BladeofRedemptionItem;
import com.ralvania.thebrokencontent.item.BlueAdminShieldItem;
import com.ralvania.thebrokencontent.item.BrokenPearlItem;
import com.ralvania.thebrokencontent.item.COIAllegenceNecklaceItem;
import com.ralvania.thebrokencontent.item.CarrotGunItem;
import com.ralvania.thebrokencontent.item.ClaimStickItem;
import com.ralvania.thebrokencontent.item.CodNecklaceItem;
import com.ralvania.thebrokencontent.item.CookedTransBeefItem;
import com.ralvania.thebrokencontent.item.CorruptedPeltItem;
import com.ralvania.thebrokencontent.item.DarkBlueAdminShieldItem;
import com.ralvania.thebrokencontent.item.DarkGreenAdminSheldItem;
import com.ralvania.thebrokencontent.item.DarkRedAdminSheldItem;
import com.ralvania.thebrokencontent.item.DeployableCircuit;
import com.ralvania.thebrokencontent.item.DoubleJumpSlippersItem;
import com.ralvania.thebrokencontent.item.EditStickItem;
import com.ralvania.thebrokencontent.item.EterniaAllegenceNecklaceItem;
import com.ralvania.thebrokencontent.item.EyesItem;
import com.ralvania.thebrokencontent.item.FeedbackerItem;
import com.ralvania.thebrokencontent.item.GrayAdminSheldItem;
import com.ralvania.thebrokencontent.item.InspectStickItem;
import com.ralvania.thebrokencontent.item.InvisibleAdminShieldItem;
import com.ralvania.thebrokencontent.item.LillyDisc2Item;
import com.ralvania.thebrokencontent.item.LillyDiscItem;
import com.ralvania.thebrokencontent.item.LimeAdminSheldItem;
import com.ralvania.thebrokencontent.item.MPFAllegenceNecklaceItem;
import com.ralvania.thebrokencontent.item.MapDataBlasterItem;
import com.ralvania.thebrokencontent.item.PinkAdminSheldItem;
import com.ralvania.thebrokencontent.item.ProtectedVoidAxeItem;
import com.ralvania.thebrokencontent.item.ProtectedVoidHoeItem;
import com.ralvania.thebrokencontent.item.ProtectedVoidMultitoolItem;
import com.ralvania.thebrokencontent.item.ProtectedVoidPickaxeItem;
import com.ralvania.thebrokencontent.item.ProtectedVoidShovelItem;
import com.ralvania.thebrokencontent.item.ProtectedVoidSwordItem;
import com.ralvania.thebrokencontent.item.PurpleAdminSheldItem;
import com.ralvania.thebrokencontent.item.RealBlueAdminShieldItem;
import com.ralvania.thebrokencontent.item.SalmonNecklaceItem;
import com.ralvania.thebrokencontent.item.SculkAllegenceNecklaceItem;
import com.ralvania.thebrokencontent.item.SharpLillyClawItem;
import com.ralvania.thebrokencontent.item.SharpLillySwordItem;
import com.ralvania.thebrokencontent.item.SharpLillyToothItem;
import com.ralvania.thebrokencontent.item.TeleportBeltItem;
import com.ralvania.thebrokencontent.item.TetoPlushItem;
import com.ralvania.thebrokencontent.item.TintedBottleItem;
import com.ralvania.thebrokencontent.item.TinytownAllegenceNecklaceItem;
import com.ralvania.thebrokencontent.item.TransBeefItem;
import com.ralvania.thebrokencontent.item.TransCowBeefSoupItem;
import com.ralvania.thebrokencontent.item.UltimateFeedbackerItem;
import com.ralvania.thebrokencontent.item.WandOfDeathItem;
import com.ralvania.thebrokencontent.item.WhiteAdminSheldItem;
import com.ralvania.thebrokencontent.item.YellowAdminSheldItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BannerPatternItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ThebrokencontentModItems {
    /**
     * Created with the mod id, so each name below becomes thebrokencontent:<name>. It must stay
     * the first field: static initializers run top to bottom, and every later field calls
     * REGISTRY.register, which would find a null register if this line moved below them.
     */
    public static final DeferredRegister.Items REGISTRY = DeferredRegister.createItems("thebrokencontent");
    /**
     * Spawn eggs take the entity type holder rather than a resolved type, so the egg can be built
     * before the entity type is looked up. The two ints are the egg's background and highlight
     * colors, passed as given.
     */
    public static final DeferredItem<Item> LILLY_THE_RABBIT_SPAWN_EGG = REGISTRY.register("lilly_the_rabbit_spawn_egg",
            () -> new DeferredSpawnEggItem(ThebrokencontentModEntities.LILLY_THE_RABBIT, -3355444, -39322, new Item.Properties()));
    /**
     * Registry names are the identifiers that worlds, recipes, loot tables and model files use for
     * the item. Renaming a string changes the item's identity even if the field keeps its name.
     * Each name must also be unique, because the register rejects a second registration of the
     * same name.
     */
    public static final DeferredItem<Item> SHARP_LILLY_SWORD = REGISTRY.register("sharp_lilly_sword", SharpLillySwordItem::new);
    public static final DeferredItem<Item> SHARP_LILLY_TOOTH = REGISTRY.register("sharp_lilly_tooth", SharpLillyToothItem::new);
    public static final DeferredItem<Item> CLAIM_STICK = REGISTRY.register("claim_stick", ClaimStickItem::new);
    public static final DeferredItem<Item> INSPECT_STICK = REGISTRY.register("inspect_stick", InspectStickItem::new);
    public static final DeferredItem<Item> LILLY_DISC = REGISTRY.register("lilly_disc", LillyDiscItem::new);
    public static final DeferredItem<Item> EDIT_STICK = REGISTRY.register("edit_stick", EditStickItem::new);
    public static final DeferredItem<Item> TRANSGENDER_COW_SPAWN_EGG = REGISTRY.register("transgender_cow_spawn_egg",
            () -> new DeferredSpawnEggItem(ThebrokencontentModEntities.TRANSGENDER_COW, -808008, -10694657, new Item.Properties()));
    public static final DeferredItem<Item> TRANS_BEEF = REGISTRY.register("trans_beef", TransBeefItem::new);
    public static final DeferredItem<Item> COOKED_TRANS_BEEF = REGISTRY.register("cooked_trans_beef", CookedTransBeefItem::new);
    public static final DeferredItem<Item> TRANS_COW_BEEF_SOUP = REGISTRY.register("trans_cow_beef_soup", TransCowBeefSoupItem::new);
    public static final DeferredItem<Item> BAN_HAMMER = REGISTRY.register("ban_hammer", BanHammerItem::new);
    /**
     * Goes through the block helper, so the item's name comes from the block's id path instead of
     * a string here. EPIC rarity sets the color of the item name in tooltips.
     */
    public static final DeferredItem<Item> CORRUPTED_BEDROCK = block(ThebrokencontentModBlocks.CORRUPTED_BEDROCK,
            new Item.Properties().rarity(Rarity.EPIC));
    public static final DeferredItem<Item> WHITE_ADMIN_SHELD = REGISTRY.register("white_admin_sheld", WhiteAdminSheldItem::new);
    public static final DeferredItem<Item> PROTECTED_VOID_SWORD = REGISTRY.register("protected_void_sword", ProtectedVoidSwordItem::new);
    public static final DeferredItem<Item> PROTECTED_VOID_PICKAXE = REGISTRY.register("protected_void_pickaxe", ProtectedVoidPickaxeItem::new);
    public static final DeferredItem<Item> PROTECTED_VOID_AXE = REGISTRY.register("protected_void_axe", ProtectedVoidAxeItem::new);
    public static final DeferredItem<Item> PROTECTED_VOID_SHOVEL = REGISTRY.register("protected_void_shovel", ProtectedVoidShovelItem::new);
    public static final DeferredItem<Item> PROTECTED_VOID_HOE = REGISTRY.register("protected_void_hoe", ProtectedVoidHoeItem::new);
    public static final DeferredItem<Item> PROTECTED_VOID_MULTITOOL = REGISTRY.register("protected_void_multitool", ProtectedVoidMultitoolItem::new);
    /**
     * Field names do not follow the class names one to one: aqua is built by BlueAdminShieldItem
     * and blue by RealBlueAdminShieldItem. When changing one of them, go by the supplier, not by
     * the field name.
     */
    public static final DeferredItem<Item> AQUA_ADMIN_SHIELD = REGISTRY.register("aqua_admin_shield", BlueAdminShieldItem::new);
    public static final DeferredItem<Item> DARK_BLUE_ADMIN_SHIELD = REGISTRY.register("dark_blue_admin_shield", DarkBlueAdminShieldItem::new);
    public static final DeferredItem<Item> BLUE_ADMIN_SHIELD = REGISTRY.register("blue_admin_shield", RealBlueAdminShieldItem::new);
    /**
     * The green and red entries use the DarkGreen and DarkRed item classes.
     */
    public static final DeferredItem<Item> GREEN_ADMIN_SHELD = REGISTRY.register("green_admin_sheld", DarkGreenAdminSheldItem::new);
    public static final DeferredItem<Item> RED_ADMIN_SHELD = REGISTRY.register("red_admin_sheld", DarkRedAdminSheldItem::new);
    public static final DeferredItem<Item> PURPLE_ADMIN_SHELD = REGISTRY.register("purple_admin_sheld", PurpleAdminSheldItem::new);
    public static final DeferredItem<Item> PINK_ADMIN_SHELD = REGISTRY.register("pink_admin_sheld", PinkAdminSheldItem::new);
    public static final DeferredItem<Item> LIME_ADMIN_SHELD = REGISTRY.register("lime_admin_sheld", LimeAdminSheldItem::new);
    public static final DeferredItem<Item> BLACK_ADMIN_SHELD = REGISTRY.register("black_admin_sheld", BlackAdminSheldItem::new);
    public static final DeferredItem<Item> GRAY_ADMIN_SHELD = REGISTRY.register("gray_admin_sheld", GrayAdminSheldItem::new);
    public static final DeferredItem<Item> INVISIBLE_ADMIN_SHIELD = REGISTRY.register("invisible_admin_shield", InvisibleAdminShieldItem::new);
    public static final DeferredItem<Item> YELLOW_ADMIN_SHELD = REGISTRY.register("yellow_admin_sheld", YellowAdminSheldItem::new);
    public static final DeferredItem<Item> COI_ALLEGENCE_NECKLACE = REGISTRY.register("coi_allegence_necklace",
            COIAllegenceNecklaceItem::new);
    public static final DeferredItem<Item> ETERNIA_ALLEGENCE_NECKLACE = REGISTRY.register("eternia_allegence_necklace",
            EterniaAllegenceNecklaceItem::new);
    public static final DeferredItem<Item> BADGEOF_RESISTANCE = REGISTRY.register("badgeof_resistance", BadgeofResistanceItem::new);
    public static final DeferredItem<Item> TINYTOWN_ALLEGENCE_NECKLACE = REGISTRY.register("tinytown_allegence_necklace",
            TinytownAllegenceNecklaceItem::new);
    public static final DeferredItem<Item> BADGE_OF_THE_VOID = REGISTRY.register("badge_of_the_void", BadgeOfTheVoidItem::new);
    public static final DeferredItem<Item> AOH_ALLEGENCE_NECKLACE = REGISTRY.register("aoh_allegence_necklace",
            AOHAllegenceNecklaceItem::new);
    public static final DeferredItem<Item> MPF_ALLEGENCE_NECKLACE = REGISTRY.register("mpf_allegence_necklace",
            MPFAllegenceNecklaceItem::new);
    /**
     * Uses the same block helper as CORRUPTED_BEDROCK but with UNCOMMON rarity. Each call builds a
     * fresh Properties, so the two items share no settings.
     */
    public static final DeferredItem<Item> FAKE_CORRUPTED_BEDROCK = block(ThebrokencontentModBlocks.FAKE_CORRUPTED_BEDROCK,
            new Item.Properties().rarity(Rarity.UNCOMMON));
    public static final DeferredItem<Item> BADGE_OF_COD = REGISTRY.register("badge_of_cod", BadgeOfCodItem::new);
    public static final DeferredItem<Item> COD_NECKLACE = REGISTRY.register("cod_necklace", CodNecklaceItem::new);
    /**
     * The field name and the class spelling differ here, and the registry string is what saved
     * data refers to.
     */
    public static final DeferredItem<Item> BADGE_OF_SPEED = REGISTRY.register("badge_of_speed", BadgeofSpeedItem::new);
    public static final DeferredItem<Item> BADGE_OF_LEAPING = REGISTRY.register("badge_of_leaping", BadgeofLeapingItem::new);
    public static final DeferredItem<Item> WAND_OF_DEATH = REGISTRY.register("wand_of_death", WandOfDeathItem::new);
    /**
     * The fluid holder's get() sits inside the supplier, so the fluid is resolved only when the
     * item is constructed during registration. Calling it at field initialization would fail on an
     * unbound holder. craftRemainder(Items.BUCKET) leaves an empty bucket in the grid when the
     * filled one is used in crafting, and stacksTo(1) keeps filled buckets from stacking.
     */
    public static final DeferredItem<Item> VANTA_BUCKET = REGISTRY.register("vanta_bucket", () -> new BucketItem(ThebrokencontentModFluids.VANTA.get(),
            new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1).rarity(Rarity.COMMON)));
    public static final DeferredItem<Item> MAP_DATA_BLASTER = REGISTRY.register("map_data_blaster", MapDataBlasterItem::new);
    public static final DeferredItem<Item> BADGE_OF_SALMON = REGISTRY.register("badge_of_salmon", BadgeOfSalmonItem::new);
    public static final DeferredItem<Item> SALMON_NECKLACE = REGISTRY.register("salmon_necklace", SalmonNecklaceItem::new);
    public static final DeferredItem<Item> FEEDBACKER = REGISTRY.register("feedbacker", FeedbackerItem::new);
    /**
     * The field ULTIMATEFEEDBACKER maps to the registry name ultimate_feedbacker: code refers to
     * the field, and data refers to the string.
     */
    public static final DeferredItem<Item> ULTIMATEFEEDBACKER = REGISTRY.register("ultimate_feedbacker", UltimateFeedbackerItem::new);
    /**
     * The circuit item's Properties are set here rather than inside its class: stacks of up to 16,
     * with EPIC rarity.
     */
    public static final DeferredItem<Item> CircuitBall= REGISTRY.register("circuit_ball", () -> new DeployableCircuit(new Item.Properties().stacksTo(16).rarity(Rarity.EPIC)));
    public static final DeferredItem<Item> BLADE_OF_REDEMPTION = REGISTRY.register("blade_of_redemption", BladeofRedemptionItem::new);
    /**
     * Follows the same bucket pattern as VANTA_BUCKET, bound to the experience fluid, and the
     * registry name placeable_xp_bucket differs from the field name.
     */
    public static final DeferredItem<Item> PLACEABLE_EXPERIENCE_BUCKET = REGISTRY.register("placeable_xp_bucket", () -> new BucketItem(ThebrokencontentModFluids.EXPERIENCE.get(),
            new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1).rarity(Rarity.COMMON)));
    public static final DeferredItem<Item> BROKEN_PEARL = REGISTRY.register("broken_pearl", BrokenPearlItem::new);
    public static final DeferredItem<Item> VOID_BUCKET = REGISTRY.register("void_bucket", () -> new BucketItem(ThebrokencontentModFluids.VOID.get(),
            new Item.Properties().craftRemainder(Items.BUCKET).stacksTo(1).rarity(Rarity.COMMON)));
    /**
     * Stack size 1 and RARE rarity are set here and handed to the belt's constructor.
     */
    public static final DeferredItem<Item> TELEPORT_BELT = REGISTRY.register("teleport_belt",
            () -> new TeleportBeltItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> TETO_PLUSH = REGISTRY.register("teto_plush", TetoPlushItem::new);
    /**
     * BannerPatternItem holds a tag key, not a pattern. The loom offers whatever banner patterns
     * the data tag thebrokencontent:pattern_item/coi lists, so the set of patterns is changed in
     * data, not here.
     */
    public static final DeferredItem<Item> COI_BANNER_PATTERN = REGISTRY.register("coi_banner_pattern",
            () -> new BannerPatternItem(TagKey.create(Registries.BANNER_PATTERN,
                    ResourceLocation.fromNamespaceAndPath("thebrokencontent", "pattern_item/coi")),
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    /**
     * Differs from the coi pattern item only in its tag path.
     */
    public static final DeferredItem<Item> MPF_BANNER_PATTERN = REGISTRY.register("mpf_banner_pattern",
            () -> new BannerPatternItem(TagKey.create(Registries.BANNER_PATTERN,
                    ResourceLocation.fromNamespaceAndPath("thebrokencontent", "pattern_item/mpf")),
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    public static final DeferredItem<Item> TRIAGON_BANNER_PATTERN = REGISTRY.register("triagon_banner_pattern",
            () -> new BannerPatternItem(TagKey.create(Registries.BANNER_PATTERN,
                    ResourceLocation.fromNamespaceAndPath("thebrokencontent", "pattern_item/triagon")),
                    new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
    /**
     * As with the other spawn eggs, the two ints are the background and highlight colors.
     */
    public static final DeferredItem<Item> GARRY_SPAWN_EGG = REGISTRY.register("garry_spawn_egg",
            () -> new DeferredSpawnEggItem(ThebrokencontentModEntities.GARRY, 0, 740674, new Item.Properties()));
    /**
     * The registry name says chest_mimic while the entity holder is CHEST_IMP. The egg spawns
     * whatever that holder resolves to.
     */
    public static final DeferredItem<Item> CHEST_MIMIC_SPAWN_EGG = REGISTRY.register("chest_mimic_spawn_egg",
            () -> new DeferredSpawnEggItem(ThebrokencontentModEntities.CHEST_IMP, 11237677, 13487565,
                    new Item.Properties()));
    public static final DeferredItem<Item> DEV_SPAWN_EGG = REGISTRY.register("dev_spawn_egg",
            () -> new DeferredSpawnEggItem(ThebrokencontentModEntities.DEVELOPER, 2635074, 9069204, new Item.Properties()));
    public static final DeferredItem<Item> LILLY_DISC_2 = REGISTRY.register("lilly_disc_2", LillyDisc2Item::new);
    /**
     * Single-stack and RARE, with the Properties passed into the slippers' constructor.
     */
    public static final DeferredItem<Item> DOUBLE_JUMP_SLIPPERS = REGISTRY.register("double_jump_slippers",
            () -> new DoubleJumpSlippersItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> CORRUPTED_PELT = REGISTRY.register("corrupted_pelt", CorruptedPeltItem::new);
    public static final DeferredItem<Item> STATUE_SPAWN_EGG = REGISTRY.register("statue_spawn_egg",
            () -> new DeferredSpawnEggItem(ThebrokencontentModEntities.PLAYER_STATUE, 0, 16777215, new Item.Properties()));
    public static final DeferredItem<Item> LILLY_THE_DESTROYER_SPAWN_EGG = REGISTRY.register("lilly_the_destroyer_spawn_egg",
            () -> new DeferredSpawnEggItem(ThebrokencontentModEntities.LILLY_THE_DESTROYER, 13421772, 8323072,
                    new Item.Properties()));
    public static final DeferredItem<Item> SHARP_LILLY_CLAW = REGISTRY.register("sharp_lilly_claw", SharpLillyClawItem::new);
    public static final DeferredItem<Item> CARROT_GUN = REGISTRY.register("carrot_gun",
            () -> new CarrotGunItem(new Item.Properties().stacksTo(1).rarity(Rarity.RARE)));
    public static final DeferredItem<Item> SCULK_ALLEGENCE_NECKLACE = REGISTRY.register("sculk_allegence_necklace",
            SculkAllegenceNecklaceItem::new);
    public static final DeferredItem<Item> EYES = REGISTRY.register("eyes", EyesItem::new);
    public static final DeferredItem<Item> TINTED_BOTTLE = REGISTRY.register("tinted_bottle", TintedBottleItem::new);
    /**
     * Uses the one-argument helper, so the item gets default Item.Properties: common rarity and
     * the default stack size of 64.
     */
    public static final DeferredItem<Item> LILLY_PODIUM = block(ThebrokencontentModBlocks.LILLY_PODIUM);
    public static final DeferredItem<Item> GARRY_PODIUM = block(ThebrokencontentModBlocks.GARRY_PODIUM);
    public static final DeferredItem<Item> CUSTOM_PODIUM = block(ThebrokencontentModBlocks.CUSTOM_PODIUM);
    public static final DeferredItem<Item> SOUL_BOTTLE = block(ThebrokencontentModBlocks.SOUL_BOTTLE);
    /**
     * A plain Item with default properties, so it has only vanilla Item behavior. Recipes,
     * textures and models refer to it through the name carrot_skewer.
     */
    public static final DeferredItem<Item> CARROT_SKEWER = REGISTRY.register("carrot_skewer", () -> new Item(new Item.Properties()));
    public static final DeferredItem<Item> ULTRA_CARROT_SKEWER = REGISTRY.register("ultra_carrot_skewer", () -> new Item(new Item.Properties()));

    /**
     * Convenience overload for block items without custom settings. It builds a fresh Properties
     * on each call, so no two items share one instance.
     */
    private static DeferredItem<Item> block(DeferredHolder<Block, Block> block) {
        return block(block, new Item.Properties());
    }

    /**
     * Registers under block.getId().getPath() in this register's namespace. For example, a block
     * whose id path is lilly_podium yields the item thebrokencontent:lilly_podium, and any
     * namespace on the block id is dropped. getId() only reads the holder's key and works before
     * registration. block.get() stays inside the supplier because blocks are registered before
     * items. The captured Properties belong to the single item this supplier builds.
     */
    private static DeferredItem<Item> block(DeferredHolder<Block, Block> block, Item.Properties properties) {
        return REGISTRY.register(block.getId().getPath(), () -> new BlockItem(block.get(), properties));
    }
}
