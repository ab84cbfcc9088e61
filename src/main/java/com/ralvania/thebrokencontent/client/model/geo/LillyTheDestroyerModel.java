/*
 * Maps the Lilly the Destroyer entity to its GeckoLib geometry, texture and animation files, all
 * fixed per model instance and the same for every entity.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.entity.LillyTheDestroyerEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LillyTheDestroyerModel extends GeoModel<LillyTheDestroyerEntity> {
    private final ResourceLocation model = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/entities/lilly_the_destroyer.geo.json");
    private final ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/entities/lilly_the_destroyer.png");
    /**
     * Animation is read from the animations/geo subfolder, while the geometry and texture paths
     * use the plain entity folders.
     */
    private final ResourceLocation animations = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/geo/lilly_the_destroyer.animation.json");
    @Override
    public ResourceLocation getModelResource(LillyTheDestroyerEntity animatable) {
        return model;
    }

    /**
     * Ignores the entity, so every instance looks alike.
     */
    @Override
    public ResourceLocation getTextureResource(LillyTheDestroyerEntity animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(LillyTheDestroyerEntity animatable) {
        return animations;
    }
}
