/*
 * Points GeckoLib at the necklace item's geometry, texture and animation files; each getter builds
 * a fresh location on every call and ignores the item passed in.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.item.COIAllegenceNecklaceItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class COINecklaceModel extends GeoModel<COIAllegenceNecklaceItem> {

    @Override
    public ResourceLocation getModelResource(COIAllegenceNecklaceItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/items/coi_necklace.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(COIAllegenceNecklaceItem animatable) {
        // The texture sits under textures/block rather than an item folder, so a moved file must
        // keep this path in step.
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/block/new_coi_necklace_texture.png");
    }

    @Override
    public ResourceLocation getAnimationResource(COIAllegenceNecklaceItem animatable) {
        return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/coi_necklace.animation.json");
    }
}
