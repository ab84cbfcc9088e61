/*
 * A block item that places the mod's TETO_PLUSH block; that block must be registered before this
 * constructor runs, since it calls get().
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public class TetoPlushItem extends BlockItem {
	public TetoPlushItem() {
		super(ThebrokencontentModBlocks.TETO_PLUSH.get(), new Item.Properties());
	}
}
