/*
 * Gives GeckoLib the chest impersonator's geometry and animation and picks one of two textures per
 * entity, so one model draws both the normal and the Lootr look.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.entity.ChestImpersonatorEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ChestImpersonatorModel extends GeoModel<ChestImpersonatorEntity> {

    private static final ResourceLocation TEXTURE_NORMAL =
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/entities/chestimpersonator.png");
    /**
     * Used only when the entity reports the Lootr variant.
     */
    private static final ResourceLocation TEXTURE_LOOTR =
            ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/entities/chestimpersonator_lootr.png");

    private final ResourceLocation model = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "geo/entities/chestimpersonator.geo.json");
    /**
     * This animation file lives under animations/geo, unlike the geometry, which sits directly
     * under geo/entities.
     */
    private final ResourceLocation animations = ResourceLocation.fromNamespaceAndPath("thebrokencontent", "animations/geo/chestimpersonator.animation.json");

    @Override
    public ResourceLocation getModelResource(ChestImpersonatorEntity animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(ChestImpersonatorEntity animatable) {
        // A null entity gets the normal texture instead of causing a NullPointerException.
        if (animatable == null) return TEXTURE_NORMAL;
        return animatable.isLootrVariant() ? TEXTURE_LOOTR : TEXTURE_NORMAL;
    }


    @Override
    public ResourceLocation getAnimationResource(ChestImpersonatorEntity animatable) {
        return animations;
    }
}
