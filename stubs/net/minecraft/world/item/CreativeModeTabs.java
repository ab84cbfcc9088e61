// Stand-in for Minecraft's CreativeModeTabs: the vanilla tabs thebrokencontent adds to, registered as minecraft:<id>.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks", Items.RED_NETHER_BRICK_WALL);
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = register("food_and_drinks",
            Items.CARROT, Items.GOLDEN_CARROT, Items.COOKED_BEEF, Items.RABBIT_STEW);
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = register("tools_and_utilities",
            Items.WARPED_FUNGUS_ON_A_STICK, Items.BUCKET, Items.MILK_BUCKET);
    public static final ResourceKey<CreativeModeTab> COMBAT = register("combat", Items.NETHERITE_SWORD, Items.SHIELD, Items.CROSSBOW);
    public static final ResourceKey<CreativeModeTab> INGREDIENTS = register("ingredients",
            Items.BOWL, Items.DISC_FRAGMENT_5, Items.GUSTER_BANNER_PATTERN);
    /**
     * With no items its icon is air and it lists nothing, unlike Minecraft's tab, which shows the
     * spawn eggs.
     */
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = register("spawn_eggs");

    // Each vanilla tab lists the vanilla items of this stand-in that belong to it.
    private static ResourceKey<CreativeModeTab> register(String id, Item... items) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace(id));
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, key.location(), CreativeModeTab.builder()
                .title(Component.translatable("itemGroup." + id))
                .icon(() -> new ItemStack(items.length > 0 ? items[0] : Items.AIR))
                .displayItems((parameters, output) -> {
                    // Lists only the items passed in, far fewer than Minecraft's tabs hold.
                    for (Item item : items) output.accept(item);
                }).build());
        return key;
    }
}
