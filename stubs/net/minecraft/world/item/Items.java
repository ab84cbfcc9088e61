// Stand-in for Minecraft's Items: the vanilla items thebrokencontent refers to, registered as minecraft:<id>.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item BUCKET = register("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().stacksTo(16)));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().craftRemainder(BUCKET).stacksTo(1)));
    public static final Item BOWL = register("bowl", new Item(new Item.Properties()));
    /**
     * Carrot, golden carrot, cooked beef and rabbit stew have no food properties here, so they
     * can't be eaten; in Minecraft they are food.
     */
    public static final Item CARROT = register("carrot", new Item(new Item.Properties()));
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item(new Item.Properties()));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()));
    public static final Item RABBIT_STEW = register("rabbit_stew", new Item(new Item.Properties().stacksTo(1)));
    public static final Item CROSSBOW = register("crossbow", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties().durability(165)));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties().durability(240)));
    public static final Item SHIELD = register("shield", new ShieldItem(new Item.Properties().durability(336)));
    public static final Item DISC_FRAGMENT_5 = register("disc_fragment_5", new Item(new Item.Properties()));
    /**
     * A plain Item, so LoomMenu offers no patterns for it; Minecraft makes it a BannerPatternItem.
     */
    public static final Item GUSTER_BANNER_PATTERN = register("guster_banner_pattern", new Item(new Item.Properties().stacksTo(1)));
    public static final Item RED_NETHER_BRICK_WALL = register("red_nether_brick_wall", new Item(new Item.Properties()));
    public static final Item WARPED_FUNGUS_ON_A_STICK = register("warped_fungus_on_a_stick", new Item(new Item.Properties().durability(100)));

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
