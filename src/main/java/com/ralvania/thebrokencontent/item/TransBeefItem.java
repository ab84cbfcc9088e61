/*
 * A food item restoring 3 hunger points and 3 × 0.3 × 2 = 1.8 saturation.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;

public class TransBeefItem extends Item {
	public TransBeefItem() {
		super(new Item.Properties().food(new FoodProperties.Builder().nutrition(3).saturationModifier(0.3f).build()));
	}
}
