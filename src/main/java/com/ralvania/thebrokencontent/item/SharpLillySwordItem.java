/*
 * A sword with its own tier: 1561 uses, diamond-level harvesting, and repairs using the mod's
 * SHARP_LILLY_TOOTH item.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public class SharpLillySwordItem extends SwordItem {
	private static final Tier TOOL_TIER = new Tier() {
		public int getUses() {
			return 1561;
		}

		public float getSpeed() {
			return 8f;
		}

		public float getAttackDamageBonus() {
			return 3f;
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			// Blocks in this tag drop nothing with this tool, so it harvests whatever a diamond
			// tool harvests.
			return BlockTags.INCORRECT_FOR_DIAMOND_TOOL;
		}

		public int getEnchantmentValue() {
			return 10;
		}

		public Ingredient getRepairIngredient() {
			// Looks the tooth up when called, so its registry entry must be bound by then.
			return Ingredient.of(new ItemStack(ThebrokencontentModItems.SHARP_LILLY_TOOTH.get()));
		}
	};

	public SharpLillySwordItem() {
		// Damage is 3 plus the tier's 3, giving 7 on a player's base of 1; speed -2.4 on the base
		// of 4 gives 1.6 attacks per second.
		super(TOOL_TIER, new Item.Properties().attributes(SwordItem.createAttributes(TOOL_TIER, 3f, -2.4f)));
	}
}
