/*
 * Draws the rabbit entity at three quarters of its model size with a fixed texture. It hides the
 * entity as soon as it starts dying.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.client.model.Modelrabbit;
import com.ralvania.thebrokencontent.entity.LillyTheRabbitEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class LillyTheRabbitRenderer extends MobRenderer<LillyTheRabbitEntity, Modelrabbit<LillyTheRabbitEntity>> {
   public LillyTheRabbitRenderer(EntityRendererProvider.Context context) {
      // 0.3F is the shadow radius, which is smaller than the 0.5F used by the humanoid renderers
      // here.
      super(context, new Modelrabbit(context.bakeLayer(Modelrabbit.LAYER_LOCATION)), 0.3F);
   }

   protected void scale(LillyTheRabbitEntity entity, PoseStack poseStack, float partialTickTime) {
      // Shrinks the model uniformly to 75% on all three axes.
      poseStack.scale(0.75F, 0.75F, 0.75F);
   }

   public ResourceLocation getTextureLocation(LillyTheRabbitEntity entity) {
      return ResourceLocation.parse("thebrokencontent:textures/entities/lillytherabbit.png");
   }
   public void render(LillyTheRabbitEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
      // Don't render during death animation delay
      if (entity.deathTime > 0) {
         return;
      }
      super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
   }
}
