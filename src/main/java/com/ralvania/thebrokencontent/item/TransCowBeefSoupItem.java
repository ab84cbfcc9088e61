/*
 * A food that holds at most one per stack, restoring 10 hunger and 10 × 0.6 × 2 = 12 saturation,
 * leaving an empty bowl once eaten.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class TransCowBeefSoupItem extends Item {
	public TransCowBeefSoupItem() {
		super(new Item.Properties().stacksTo(1).food(new FoodProperties.Builder().nutrition(10).saturationModifier(0.6f).usingConvertsTo(Items.BOWL).build()));
	}
}
