/*
 * GeckoLib entity renderer for LillyTheDestroyerEntity; geometry, texture and animations come from
 * its geo model, and every rendering step uses the base renderer unchanged.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.LillyTheDestroyerModel;
import com.ralvania.thebrokencontent.entity.LillyTheDestroyerEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class LillyTheDestroyerRenderer extends GeoEntityRenderer<LillyTheDestroyerEntity> {
    public LillyTheDestroyerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new LillyTheDestroyerModel());
    }
}
