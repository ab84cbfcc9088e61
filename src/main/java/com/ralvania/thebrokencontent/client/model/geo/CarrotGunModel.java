package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.item.CarrotGunItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CarrotGunModel extends GeoModel<CarrotGunItem> {

    @Override
    public ResourceLocation getModelResource(CarrotGunItem animatable) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/items/carrot_gun.geo.json");
        return location;
    }

    @Override
    public ResourceLocation getTextureResource(CarrotGunItem animatable) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/block/carrot_gun_texture.png");
        return location;
    }

    @Override
    public ResourceLocation getAnimationResource(CarrotGunItem animatable) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/carrot_gun.animation.json");
        return location;
    }
}
