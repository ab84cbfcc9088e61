/*
 * Supplies GeckoLib with the Bankai aura entity's geometry, texture and animation files from the
 * mod's namespace, returning the same three for every entity regardless of its state.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.entity.BankaiAuraEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BankaiAuraModel extends GeoModel<BankaiAuraEntity> {
    /**
     * Built once per model instance and shared by every entity it renders; no getter reads the
     * entity argument.
     */
    private final ResourceLocation model = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "geo/entities/bankaiaura.geo.json");
    private final ResourceLocation texture = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "textures/entities/bankaiaura_texture.png");
    private final ResourceLocation animations = ResourceLocation.fromNamespaceAndPath
            ("thebrokencontent", "animations/bankaiaura.animation.json");

    @Override
    public ResourceLocation getModelResource(BankaiAuraEntity animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(BankaiAuraEntity animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(BankaiAuraEntity animatable) {
        return animations;
    }
}
