/*
 * Registers client-side Curios renderers that draw worn accessory items on the entity wearing
 * them. The mod loader builds this class with its event bus, and the constructor subscribes
 * clientSetup to it. When the client setup event fires, each register call binds one item to a
 * constructor reference that the Curios registry uses as a renderer factory. Several items share
 * one layer class, so they get the same on-body placement, and changing that class moves every
 * item bound to it.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@Mod("thebrokencontent")
public class CurioRenderer {
   /**
    * The listener is added while the class is being constructed, so it is already subscribed when
    * the loader posts the client setup event.
    */
   public CurioRenderer(IEventBus eventBus) {
      eventBus.addListener(this::clientSetup);
   }

   /**
    * This event fires only on the physical client, so the client-only Curios registry is never
    * touched on a dedicated server. Each `::new` passes a factory rather than an instance, so the
    * registry builds the renderer objects itself.
    */
   private void clientSetup(final FMLClientSetupEvent evt) {
        // The coloured admin shields all share AdminShieldLayer, so they sit in the same place and
        // differ only by their own item model.
        CuriosRendererRegistry.register(ThebrokencontentModItems.WHITE_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.AQUA_ADMIN_SHIELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.BLUE_ADMIN_SHIELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.DARK_BLUE_ADMIN_SHIELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.GREEN_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.RED_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.PURPLE_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.PINK_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.LIME_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.BLACK_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.GRAY_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.YELLOW_ADMIN_SHELD.asItem(), AdminShieldLayer::new);
        // This shield is bound to SimpleBadgeLayer instead, so it is placed like the badges below.
        CuriosRendererRegistry.register(ThebrokencontentModItems.INVISIBLE_ADMIN_SHIELD.asItem(), SimpleBadgeLayer::new);


        CuriosRendererRegistry.register(ThebrokencontentModItems.BADGEOF_RESISTANCE.asItem(), SimpleBadgeLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.BADGE_OF_THE_VOID.asItem(), SimpleBadgeLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.BADGE_OF_COD.asItem(), SimpleBadgeLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.BADGE_OF_SALMON.asItem(), SimpleBadgeLayer::new);
        // These two badges use SimpleBadgeLayerTwo, which is a different class from the layer the
        // other badges use.
        CuriosRendererRegistry.register(ThebrokencontentModItems.BADGE_OF_SPEED.asItem(), SimpleBadgeLayerTwo::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.BADGE_OF_LEAPING.asItem(), SimpleBadgeLayerTwo::new);

        // Each allegiance necklace has its own layer class, so each one's position can be tuned
        // without moving the others.
        CuriosRendererRegistry.register(ThebrokencontentModItems.COI_ALLEGENCE_NECKLACE.asItem(), COINecklaceLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.ETERNIA_ALLEGENCE_NECKLACE.asItem(), EterniaNecklaceLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.TINYTOWN_ALLEGENCE_NECKLACE.asItem(), TTNecklaceLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.AOH_ALLEGENCE_NECKLACE.asItem(), AOHNecklaceLayer::new);

        CuriosRendererRegistry.register(ThebrokencontentModItems.MPF_ALLEGENCE_NECKLACE.asItem(), MPFNecklaceLayer::new);
        // Cod and salmon necklaces share CodNecklaceLayer and so render at the same spot.
        CuriosRendererRegistry.register(ThebrokencontentModItems.COD_NECKLACE.asItem(), CodNecklaceLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.SALMON_NECKLACE.asItem(), CodNecklaceLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.SCULK_ALLEGENCE_NECKLACE.asItem(), CoreChestLayer::new);
        CuriosRendererRegistry.register(ThebrokencontentModItems.TELEPORT_BELT.asItem(), SimpleBeltLayer::new);
    }

}
