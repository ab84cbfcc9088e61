/*
 * Binds each of the mod's entity types to the renderer that draws it, during the client event that
 * gathers entity renderers. Each method reference is stored as a factory and is called later with
 * a render context, so no renderer is built in this method. Every holder is read with get(), which
 * works only if the entity types are already registered when the event fires. The renderers come
 * from two packages, a plain one and a geo one. Both are registered through the same call.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.client.renderer.BladeRenderer;
import com.ralvania.thebrokencontent.client.renderer.CarrotProjectileRenderer;
import com.ralvania.thebrokencontent.client.renderer.DeathProjectileRenderer;
import com.ralvania.thebrokencontent.client.renderer.DeveloperRenderer;
import com.ralvania.thebrokencontent.client.renderer.EyaeRenderer;
import com.ralvania.thebrokencontent.client.renderer.GoldenCarrotProjectileRenderer;
import com.ralvania.thebrokencontent.client.renderer.LillyTheRabbitRenderer;
import com.ralvania.thebrokencontent.client.renderer.LillyVoidCloneRenderer;
import com.ralvania.thebrokencontent.client.renderer.PlayerStatueRenderer;
import com.ralvania.thebrokencontent.client.renderer.SlashProjectileRenderer;
import com.ralvania.thebrokencontent.client.renderer.TransgenderCowRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.BankaiAuraRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.ChestImpersonatorRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.GarryRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.LillyTheDestroyerRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.MapDataBlastRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.SpearRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Dist.CLIENT limits automatic subscription to the physical client, so a dedicated server never
 * loads these renderer classes.
 */
@EventBusSubscriber(Dist.CLIENT)
public class ThebrokencontentModEntityRenderers {
	/**
	 * Adds one factory entry per entity type. If the same type were registered twice, the later
	 * factory would replace the earlier one, so the order of these lines does not matter.
	 */
	@SubscribeEvent
	public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
		event.registerEntityRenderer(ThebrokencontentModEntities.LILLY_THE_RABBIT.get(), LillyTheRabbitRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.TRANSGENDER_COW.get(), TransgenderCowRenderer::new);
		// Geo renderers such as this one use the same factory signature as the plain renderers, so
		// they go through the same call.
		event.registerEntityRenderer(ThebrokencontentModEntities.CHEST_IMP.get(), ChestImpersonatorRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.LILLY_THE_DESTROYER.get(), LillyTheDestroyerRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.DEVELOPER.get(), DeveloperRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.BLADE.get(), BladeRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.EYAE.get(), EyaeRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.SPEAR.get(), SpearRenderer::new);
		// Projectile entities need a renderer entry as well. Any type spawned in the world is
		// drawn through the factory bound to it here.
		event.registerEntityRenderer(ThebrokencontentModEntities.DEATH_PROJECTILE.get(), DeathProjectileRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.MAP_DATA_BLAST.get(), MapDataBlastRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.BANKAIAURA.get(), BankaiAuraRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.SLASH_PROJECTILE.get(), SlashProjectileRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.GARRY.get(), GarryRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.CARROT_PROJECTILE.get(), CarrotProjectileRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.PLAYER_STATUE.get(), PlayerStatueRenderer::new);
		event.registerEntityRenderer(ThebrokencontentModEntities.LILLY_VOID_CLONE.get(), LillyVoidCloneRenderer::new);
		// A new entity type needs a line here with its renderer factory.
		event.registerEntityRenderer(ThebrokencontentModEntities.GOLDEN_CARROT_PROJECTILE.get(), GoldenCarrotProjectileRenderer::new);
	}
}
