package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.item.COIAllegenceNecklaceItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class COINecklaceModel extends GeoModel<COIAllegenceNecklaceItem> {

    @Override
    public ResourceLocation getModelResource(COIAllegenceNecklaceItem animatable) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/items/coi_necklace.geo.json");
        return location;
    }

    @Override
    public ResourceLocation getTextureResource(COIAllegenceNecklaceItem animatable) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/block/new_coi_necklace_texture.png");
        return location;
    }

    @Override
    public ResourceLocation getAnimationResource(COIAllegenceNecklaceItem animatable) {
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/coi_necklace.animation.json");
        return location;
    }
}
