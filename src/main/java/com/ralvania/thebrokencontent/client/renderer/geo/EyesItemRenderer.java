/*
 * GeckoLib item renderer that draws EyesItem with the same EyesModel as the placed block.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.EyesModel;
import com.ralvania.thebrokencontent.item.EyesItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class EyesItemRenderer extends GeoItemRenderer<EyesItem> {
    public EyesItemRenderer() {
        super(new EyesModel<>());
    }
}
