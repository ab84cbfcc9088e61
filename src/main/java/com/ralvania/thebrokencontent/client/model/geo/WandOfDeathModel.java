/*
 * Supplies GeckoLib with the wand of death item's geometry, texture and animation files; the item
 * argument is unused and each call returns a new location.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.item.WandOfDeathItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WandOfDeathModel extends GeoModel<WandOfDeathItem> {

    @Override
    public ResourceLocation getModelResource(WandOfDeathItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/items/wand_of_death.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(WandOfDeathItem animatable) {
        // The texture path points into textures/block rather than an item folder.
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/block/wand_of_death_texture.png");
    }

    @Override
    public ResourceLocation getAnimationResource(WandOfDeathItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/wand_of_death.animation.json");
    }
}
