/*
 * A plain item with default properties and no behaviour of its own.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

public class EditStickItem extends Item {
	public EditStickItem() {
		super(new Item.Properties());
	}
}
