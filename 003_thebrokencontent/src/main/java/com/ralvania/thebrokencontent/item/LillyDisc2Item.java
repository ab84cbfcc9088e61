package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class LillyDisc2Item extends Item {
	public LillyDisc2Item() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE));
	}
}
