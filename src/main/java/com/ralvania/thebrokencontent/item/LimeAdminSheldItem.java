/*
 * A Curios-wearable accessory that holds at most one per stack and adds no behaviour.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class LimeAdminSheldItem extends Item implements ICurioItem {
	public LimeAdminSheldItem() {
		super(new Item.Properties().stacksTo(1));
	}
}
