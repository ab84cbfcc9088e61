/*
 * A food item restoring 8 hunger; its saturation works out to 8 × 0.8 × 2 = 12.8.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

public class CookedTransBeefItem extends Item {
	public CookedTransBeefItem() {
		super(new Item.Properties().food(new FoodProperties.Builder().nutrition(8).saturationModifier(0.8f).build()));
	}
}
