/*
 * Defines a hoe that cannot wear down, with zero tier bonuses and wooden-level drop rules. The
 * anonymous TOOL_TIER feeds both the HoeItem constructor and its attribute modifiers, and a
 * mod-bus listener strips MAX_DAMAGE from the registered item's default components.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ProtectedVoidHoeItem extends HoeItem {
    private static final Tier TOOL_TIER = new Tier() {
        @Override
        public int getUses() {
            return 0;
        }

        @Override
        public float getSpeed() {
            return 0f;
        }

        @Override
        public float getAttackDamageBonus() {
            return 0f;
        }

        @Override
        public TagKey<Block> getIncorrectBlocksForDrops() {
            // Blocks in this tag drop nothing when broken with the hoe, the same rule as a wooden
            // tool.
            return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
        }

        @Override
        public int getEnchantmentValue() {
            return 18;
        }

        @Override
        public Ingredient getRepairIngredient() {
            // An empty ingredient matches no item, so no material repairs the hoe.
            return Ingredient.of();
        }
    };

    public ProtectedVoidHoeItem() {
        // With the tier's 0 bonus, -1 attack damage and -4 attack speed offset the player's base 1
        // and 4, leaving 0 of each; fireResistant keeps the dropped item from burning.
        super(TOOL_TIER, new Item.Properties()
                .attributes(DiggerItem.createAttributes(TOOL_TIER, -1f, -4f))
                .fireResistant());
    }

    @SubscribeEvent
    public static void handleToolDamage(ModifyDefaultComponentsEvent event) {
        // Without MAX_DAMAGE the stack is not damageable, so tilling, mining and hitting never
        // wear it down.
        event.modify(
            ThebrokencontentModItems.PROTECTED_VOID_HOE.get(),
            builder -> builder.remove(DataComponents.MAX_DAMAGE)
        );
    }
}
