/*
 * A Curios-wearable item with no behaviour of its own, whose properties come entirely from its
 * caller.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class DoubleJumpSlippersItem extends Item implements ICurioItem {
	public DoubleJumpSlippersItem(Properties properties) {
		super(properties);
	}
}
