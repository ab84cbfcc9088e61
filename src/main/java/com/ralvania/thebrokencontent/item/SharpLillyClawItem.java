/*
 * A plain item with default properties and no behaviour of its own.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

public class SharpLillyClawItem extends Item {
	public SharpLillyClawItem() {
		super(new Item.Properties());
	}
}
