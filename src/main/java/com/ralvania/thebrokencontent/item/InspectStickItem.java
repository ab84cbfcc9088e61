/*
 * A plain item with default properties and no behaviour of its own.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

public class InspectStickItem extends Item {
	public InspectStickItem() {
		super(new Item.Properties());
	}
}
