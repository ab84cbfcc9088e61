/*
 * GeckoLib item renderer for the carrot gun, drawing the item through its geo model and
 * animations.
 */
package com.ralvania.thebrokencontent.client.renderer.geo;

import com.ralvania.thebrokencontent.client.model.geo.CarrotGunModel;
import com.ralvania.thebrokencontent.item.CarrotGunItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class CarrotGunRenderer extends GeoItemRenderer<CarrotGunItem> {
    public CarrotGunRenderer() {
        super(new CarrotGunModel());
    }
}
