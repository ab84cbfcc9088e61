/*
 * GeckoLib block entity renderer for EyesBlockEntity built on EyesModel; the context is not needed
 * by GeoBlockRenderer and is left unused.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.block.entity.EyesBlockEntity;
import com.ralvania.thebrokencontent.client.model.geo.EyesModel;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.renderer.GeoBlockRenderer;

public class EyesBlockRenderer extends GeoBlockRenderer<EyesBlockEntity> {
    public EyesBlockRenderer(BlockEntityRendererProvider.Context context) {
        super(new EyesModel<>());
    }
}
