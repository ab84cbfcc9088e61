/*
 * Plain item with no custom behaviour, stacking to 64 with common rarity.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class TintedBottleItem extends Item {

	public TintedBottleItem() {
		super(new Item.Properties().stacksTo(64).rarity(Rarity.COMMON));
	}
}
