/*
 * Gives GeckoLib the map data blast's own geometry and animation but textures it with the vanilla
 * map item image rather than a mod texture.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MapDataBlastModel extends GeoModel<MapDataBlastEntity> {
    private final ResourceLocation model = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "geo/entities/mapdatablast.geo.json");

    /**
     * Static and parsed with tryParse from a fixed string; the minecraft namespace makes it
     * resolve from the base game's assets.
     */
    private static final ResourceLocation texture = ResourceLocation.tryParse("minecraft:textures/item/map.png");

    private final ResourceLocation animations = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "animations/mapdatablast.animation.json");

    @Override
    public ResourceLocation getModelResource(MapDataBlastEntity animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(MapDataBlastEntity animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(MapDataBlastEntity animatable) {
        return animations;
    }

}
