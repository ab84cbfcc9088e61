/*
 * Registers the rabbit model's layer definition on the client only, so entity renderers can bake
 * it under Modelrabbit.LAYER_LOCATION.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.client.model.Modelrabbit;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ThebrokencontentModModels {
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // createBodyLayer is passed as a reference, and the event calls it later.
        event.registerLayerDefinition(Modelrabbit.LAYER_LOCATION, Modelrabbit::createBodyLayer);
    }
}
