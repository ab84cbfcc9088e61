/*
 * Registers, on the client only, a renderer factory for each of seven mod entity types when the
 * renderer registration event fires on the mod bus. Each call pairs an entity type, resolved with
 * get() when the event runs, with a constructor reference for its renderer class.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.client.renderer.DeathProjectileRenderer;
import com.ralvania.thebrokencontent.client.renderer.DeveloperRenderer;
import com.ralvania.thebrokencontent.client.renderer.LillyTheRabbitRenderer;
import com.ralvania.thebrokencontent.client.renderer.TransgenderCowRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.ChestImpersonatorRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.MapDataBlastRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.SpearRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Limiting this subscriber to the client keeps these renderer classes from being referenced on a
 * dedicated server.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ThebrokencontentModEntityRenderers {
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ThebrokencontentModEntities.LILLY_THE_RABBIT.get(), LillyTheRabbitRenderer::new);
        event.registerEntityRenderer(ThebrokencontentModEntities.TRANSGENDER_COW.get(), TransgenderCowRenderer::new);
        event.registerEntityRenderer(ThebrokencontentModEntities.CHEST_IMP.get(), ChestImpersonatorRenderer::new);
        event.registerEntityRenderer(ThebrokencontentModEntities.DEVELOPER.get(), DeveloperRenderer::new);
        event.registerEntityRenderer(ThebrokencontentModEntities.SPEAR.get(), SpearRenderer::new);
        event.registerEntityRenderer(ThebrokencontentModEntities.DEATH_PROJECTILE.get(), DeathProjectileRenderer::new);
        event.registerEntityRenderer(ThebrokencontentModEntities.MAP_DATA_BLAST.get(), MapDataBlastRenderer::new);
    }
}
