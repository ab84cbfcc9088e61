package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class LillyDiscItem extends Item {
	public LillyDiscItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
	}
}
