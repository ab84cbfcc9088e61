/*
 * Serves fixed GeckoLib resource locations for the Garry entity: one geometry file, one texture
 * and one animation file, each created once per model instance.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.entity.GarryEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class GarryModel extends GeoModel<GarryEntity> {
    private final ResourceLocation model = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "geo/entities/garry.geo.json");
    private final ResourceLocation texture = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "textures/entities/garry_texture.png");
    private final ResourceLocation animations = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "animations/garry.animation.json");

    @Override
    public ResourceLocation getModelResource(GarryEntity animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(GarryEntity animatable) {
        // Every Garry uses this one texture; the entity argument is never read, so there are no
        // per-entity variants.
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(GarryEntity animatable) {
        return animations;
    }
}
