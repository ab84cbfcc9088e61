/*
 * A plain item with default properties and no custom behaviour.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

public class ClaimStickItem extends Item {
	public ClaimStickItem() {
		super(new Item.Properties());
	}
}
