/*
 * GeckoLib entity renderer that draws MapDataBlastEntity with MapDataBlastModel; the context is
 * passed straight through to GeoEntityRenderer.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.MapDataBlastModel;
import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MapDataBlastRenderer extends GeoEntityRenderer<MapDataBlastEntity> {
    public MapDataBlastRenderer(EntityRendererProvider.Context context) {
        super(context, new MapDataBlastModel());
    }
}
