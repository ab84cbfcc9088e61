/*
 * Draws the void clone with the same rabbit model, 75% scale and shadow size as the rabbit
 * renderer, but with its own texture.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.client.model.Modelrabbit;
import com.ralvania.thebrokencontent.entity.LillyVoidCloneEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LillyVoidCloneRenderer extends MobRenderer<LillyVoidCloneEntity, Modelrabbit<LillyVoidCloneEntity>> {
   public LillyVoidCloneRenderer(EntityRendererProvider.Context context) {
      super(context, new Modelrabbit(context.bakeLayer(Modelrabbit.LAYER_LOCATION)), 0.3F);
   }

   protected void scale(LillyVoidCloneEntity entity, PoseStack poseStack, float partialTickTime) {
      poseStack.scale(0.75F, 0.75F, 0.75F);
   }

   public ResourceLocation getTextureLocation(LillyVoidCloneEntity entity) {
      // Only this texture path sets the clone apart from the rabbit.
      return ResourceLocation.parse("thebrokencontent:textures/entities/lillyvoidclone.png");
   }
   /**
    * Passes straight to the base class with no deathTime check, so unlike the rabbit renderer the
    * clone shows the normal death animation.
    */
   public void render(LillyVoidCloneEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
      super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
   }
}
