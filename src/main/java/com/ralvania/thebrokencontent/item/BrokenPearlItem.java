/*
 * A plain item with default properties and no custom behaviour.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

public class BrokenPearlItem extends Item {
	public BrokenPearlItem() {
		super(new Item.Properties());
	}
}
