/*
 * Builds an unbreakable, epic-rarity melee weapon on a custom tier. It runs BanHammerProc on each
 * entity it hits, after the normal sword hit logic.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.procedures.BanHammerProc;

import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public class BanHammerItem extends SwordItem {
	private static final Tier TOOL_TIER = new Tier() {
		public int getUses() {
			// The tier sets no durability, but the UNBREAKABLE component added in the constructor
			// stops the stack from wearing down.
			return 0;
		}

		public float getSpeed() {
			return 4f;
		}

		public float getAttackDamageBonus() {
			return 0f;
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
		}

		public int getEnchantmentValue() {
			// Zero enchantability, and the empty repair ingredient below matches no item.
			return 0;
		}

		public Ingredient getRepairIngredient() {
			return Ingredient.of();
		}
	};

	public BanHammerItem() {
		// With a player's base attack damage of 1 and base speed of 4, the 3 and -3 modifiers give
		// 4 damage and one full-strength swing per second.
		super(TOOL_TIER, new Item.Properties().attributes(SwordItem.createAttributes(TOOL_TIER, 3f, -3f)).rarity(Rarity.EPIC)
				.component(DataComponents.UNBREAKABLE, new Unbreakable(true)));
	}

	@Override
	public boolean hurtEnemy(ItemStack itemstack, LivingEntity entity, LivingEntity sourceentity) {
		boolean retval = super.hurtEnemy(itemstack, entity, sourceentity);
		// Keeps the vanilla result, then passes the target's level, position and the target itself
		// to the procedure.
		BanHammerProc.execute(entity.level(), entity.getX(), entity.getY(), entity.getZ(), entity);
		return retval;
	}
}
