/*
 * Draws a texture stretched over the whole GUI, above every other layer, until a wall-clock
 * deadline set by show passes; show and render share the two static fields, and the single
 * instance is registered as a layer on the client mod bus.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;

@EventBusSubscriber(
        modid = "thebrokencontent",
        value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD
)
public class OverlayRenderer implements LayeredDraw.Layer {
   public static final OverlayRenderer INSTANCE = new OverlayRenderer();

   private static ResourceLocation texture;
   private static long hideTime;

   private OverlayRenderer() {}

   public static void show(ResourceLocation tex, int ticks) {
      texture = tex;
      // The deadline counts real milliseconds, not game ticks, so 40 ticks means now plus 2000 ms
      // even if the game lags.
      hideTime = System.currentTimeMillis() + ticks * 50; // 20 ticks = 1 second
   }

   public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
      if (texture != null && System.currentTimeMillis() <= hideTime) {
         int w = graphics.guiWidth();
         int h = graphics.guiHeight();

         RenderSystem.enableBlend();
         // Passing the screen size as both region and texture size maps the whole texture once
         // onto the screen.
         graphics.blit(texture, 0, 0, 0.0F, 0.0F, w, h, w, h);
         RenderSystem.disableBlend();
      } else {
         // Clearing the texture after expiry lets later frames stop at the null check.
         texture = null;
      }
   }

   // Register the overlay with NeoForge
   @SubscribeEvent
   public static void registerGuiLayers(RegisterGuiLayersEvent event) {
      event.registerAboveAll(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "overlays"), INSTANCE);
   }
}
