/*
 * GeckoLib item renderer that draws the necklace item with its animated geo model instead of a
 * flat item model.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.COINecklaceModel;
import com.ralvania.thebrokencontent.item.COIAllegenceNecklaceItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class COINecklaceRenderer extends GeoItemRenderer<COIAllegenceNecklaceItem> {
    public COINecklaceRenderer() {
        super(new COINecklaceModel());
    }
}
