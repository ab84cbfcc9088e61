/*
 * GeckoLib entity renderer that binds the aura entity to its model and replaces the render type
 * lookup with a fixed result.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.BankaiAuraModel;
import com.ralvania.thebrokencontent.entity.BankaiAuraEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BankaiAuraRenderer extends GeoEntityRenderer<BankaiAuraEntity> {
    public BankaiAuraRenderer(EntityRendererProvider.Context ctx) {
        // The model supplies the geometry, texture and animation resources that the GeckoLib base
        // renderer uses.
        super(ctx, new BankaiAuraModel());
    }

    @Override
    public RenderType getRenderType(BankaiAuraEntity animatable, ResourceLocation texture, MultiBufferSource buffer, float pTicks) {
        return null;
    }
}
