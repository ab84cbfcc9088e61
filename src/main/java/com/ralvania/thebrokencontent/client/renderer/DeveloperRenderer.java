/*
 * Draws the developer entity as a humanoid using the vanilla slim-armed player model with one
 * fixed texture, plus a held-item layer so its equipped items appear in its hands.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.entity.DeveloperEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

public class DeveloperRenderer extends HumanoidMobRenderer<DeveloperEntity, PlayerModel<DeveloperEntity>> {

   public DeveloperRenderer(EntityRendererProvider.Context context) {
      // The true flag selects slim arms to match the PLAYER_SLIM layer; 0.5F is the shadow radius.
      super(context, new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true), 0.5F);

      // Add hand layer so items render in hand
      this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
   }

   @Override
   public ResourceLocation getTextureLocation(DeveloperEntity entity) {
      // parse splits the string at the colon into namespace and path, so every instance shares
      // this one texture.
      return ResourceLocation.parse("thebrokencontent:textures/entities/developer.png");
   }
}
