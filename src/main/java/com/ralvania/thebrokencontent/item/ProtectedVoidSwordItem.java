/*
 * Defines a sword whose custom tier gives no uses, speed or damage bonus. It then strips the
 * durability component from the registered item's defaults, so the sword cannot wear out.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

/**
 * Mod-bus registration is what lets the static handler receive ModifyDefaultComponentsEvent.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ProtectedVoidSwordItem extends SwordItem {
	private static final Tier TOOL_TIER = new Tier() {
		public int getUses() {
			return 0;
		}

		public float getSpeed() {
			return 0.0f;
		}

		public float getAttackDamageBonus() {
			return 0.0f;
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
		}

		public int getEnchantmentValue() {
			return 18;
		}

		// Ingredient.of() with no items matches nothing, so no material repairs the sword.
		public Ingredient getRepairIngredient() {
			return Ingredient.of();
		}
	};

	public ProtectedVoidSwordItem() {
		// The damage modifier is -1 plus the tier's 0 bonus, and the speed modifier is -4. Against
		// a player's base of 1 damage and 4 speed, both total 0.
		super(TOOL_TIER, new Item.Properties().attributes(SwordItem.createAttributes(TOOL_TIER, -1f, -4f)).fireResistant());
	}

	// Removes the durability component so the sword never takes damage
	@SubscribeEvent
	public static void handleToolDamage(ModifyDefaultComponentsEvent event) {
		event.modify(ThebrokencontentModItems.PROTECTED_VOID_SWORD.get(), builder -> builder.remove(DataComponents.MAX_DAMAGE));
	}
}
