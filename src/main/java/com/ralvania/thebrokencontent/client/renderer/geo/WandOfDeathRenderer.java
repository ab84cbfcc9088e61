/*
 * GeckoLib item renderer for the wand of death, drawing it through its geo model rather than a
 * plain item model.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.WandOfDeathModel;
import com.ralvania.thebrokencontent.item.WandOfDeathItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class WandOfDeathRenderer extends GeoItemRenderer<WandOfDeathItem> {
    public WandOfDeathRenderer() {
        super(new WandOfDeathModel());
    }
}
