/*
 * A rare music disc that holds at most one per stack; a jukebox plays it as the song registered
 * under thebrokencontent:lilly_disc_2.
 */
package com.ralvania.thebrokencontent.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class LillyDisc2Item extends Item {
	public LillyDisc2Item() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.RARE).jukeboxPlayable(ResourceKey.create(Registries.JUKEBOX_SONG, ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly_disc_2"))));
	}
}
