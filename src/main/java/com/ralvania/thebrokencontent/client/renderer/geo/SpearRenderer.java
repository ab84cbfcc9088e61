/*
 * GeckoLib entity renderer that draws the spear entity with its geo model, leaving every rendering
 * step to the base renderer.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.SpearModel;
import com.ralvania.thebrokencontent.entity.SpearEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SpearRenderer extends GeoEntityRenderer<SpearEntity> {
    public SpearRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new SpearModel());
    }
}
