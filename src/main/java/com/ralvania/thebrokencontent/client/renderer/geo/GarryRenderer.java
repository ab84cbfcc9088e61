/*
 * GeckoLib entity renderer for GarryEntity using its geo model.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.GarryModel;
import com.ralvania.thebrokencontent.entity.GarryEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class GarryRenderer extends GeoEntityRenderer<GarryEntity> {
    public GarryRenderer(EntityRendererProvider.Context ctx) {
        super(ctx, new GarryModel());
    }

    /**
     * Returning 0 gives the death tilt no angle, so the body stays upright while the entity dies.
     */
    @Override
    protected float getDeathMaxRotation(GarryEntity entity) {
        return 0;
    }
}
