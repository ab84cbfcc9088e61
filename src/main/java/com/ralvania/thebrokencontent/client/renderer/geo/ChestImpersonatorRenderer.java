/*
 * GeckoLib entity renderer for the chest impersonator; all drawing, animation and texture handling
 * comes from the base renderer, using the model created in the constructor.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.ChestImpersonatorModel;
import com.ralvania.thebrokencontent.entity.ChestImpersonatorEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ChestImpersonatorRenderer extends GeoEntityRenderer<ChestImpersonatorEntity> {
    public ChestImpersonatorRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new ChestImpersonatorModel());
    }
}
