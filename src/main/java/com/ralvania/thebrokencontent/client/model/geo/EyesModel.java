/*
 * GeckoLib model that returns the same geometry, texture and animation file for every animatable
 * it is asked about, so the block renderer and the item renderer show one identical look. The type
 * parameter lets both a block entity and an item use it; all three paths live in the
 * thebrokencontent namespace.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

// Shared by the Eyes block (EyesBlockEntity) and its item (EyesItem).
public class EyesModel<T extends GeoAnimatable> extends GeoModel<T> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/eyes.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/block/eyes.png");
    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/eyes.animation.json");

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return ANIMATIONS;
    }
}
