/*
 * A wearable curio shield that stacks to one and adds nothing beyond the curio defaults.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class DarkBlueAdminShieldItem extends Item implements ICurioItem {
	public DarkBlueAdminShieldItem() {
		super(new Item.Properties().stacksTo(1));
	}
}
