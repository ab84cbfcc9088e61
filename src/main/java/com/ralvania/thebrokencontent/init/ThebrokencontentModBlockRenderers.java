/*
 * Binds the client-side renderer for the eyes block entity type when renderers are registered;
 * only EYES gets one here, so the other block entity types have no custom renderer from this
 * class.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.client.renderer.geo.EyesBlockRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(value = Dist.CLIENT)
public class ThebrokencontentModBlockRenderers {
	@SubscribeEvent
	public static void registerBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerBlockEntityRenderer(ThebrokencontentModBlockEntities.EYES.get(), EyesBlockRenderer::new);
	}
}
