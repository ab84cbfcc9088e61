/*
 * Tells GeckoLib where the carrot gun item's geometry, texture and animation live, building each
 * location anew per call without looking at the item.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.item.CarrotGunItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CarrotGunModel extends GeoModel<CarrotGunItem> {

    @Override
    public ResourceLocation getModelResource(CarrotGunItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/items/carrot_gun.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CarrotGunItem animatable) {
        // The texture is read from the textures/block folder, not an item folder.
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/block/carrot_gun_texture.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CarrotGunItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/carrot_gun.animation.json");
    }
}
