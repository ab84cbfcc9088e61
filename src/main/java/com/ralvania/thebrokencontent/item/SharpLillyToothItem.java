package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

/**
 * Plain item with default properties; no behaviour in this class.
 */
public class SharpLillyToothItem extends Item {
	public SharpLillyToothItem() {
		super(new Item.Properties());
	}
}
