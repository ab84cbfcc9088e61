/*
 * Returns the spear entity's GeckoLib geometry, texture and animation locations, each built once
 * in a field and returned unchanged for any entity.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.entity.SpearEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SpearModel extends GeoModel<SpearEntity> {
    /**
     * The geometry file is spear_entity.geo.json while the animation is spear.animation.json;
     * renaming either asset means updating its path here.
     */
    private final ResourceLocation model = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/entities/spear_entity.geo.json");
    private final ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/entities/speartexture.png");
    private final ResourceLocation animations = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/spear.animation.json");

    @Override
    public ResourceLocation getModelResource(SpearEntity animatable) {
        return this.model;
    }

    @Override
    public ResourceLocation getTextureResource(SpearEntity animatable) {
        return this.texture;
    }

    @Override
    public ResourceLocation getAnimationResource(SpearEntity animatable) {
        return this.animations;
    }
}
