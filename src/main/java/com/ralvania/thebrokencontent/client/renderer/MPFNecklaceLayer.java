/*
 * Curios renderer that draws the worn item's own model on the wearer's chest. Within a pushed pose
 * it flips and scales, offsets the model, adds an extra offset for sneaking players, then has the
 * vanilla item renderer draw the stack with the GUI display transform.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class MPFNecklaceLayer implements ICurioRenderer {

   @Override
   public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext, PoseStack matrixStack, RenderLayerParent<T, M> renderLayerParent, MultiBufferSource renderTypeBuffer, int light, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
      LivingEntity entity = slotContext.entity();
      // Returning before pushPose keeps the pose stack balanced when nothing is drawn.
      if (entity.isInvisible()) return;

      matrixStack.pushPose();

      // Flip upside down like other renderers
      matrixStack.scale(1.0f, -1.0f, -1.0f);

      // Scale down the necklace
      float scale = 0.5f;
      matrixStack.scale(scale, scale, scale);

      // Move to chest area (just below shoulders)
      float yOffset = -0.1f;
      // After the flip and scale, (0, -0.1, -0.1) works out to (0, +0.05, +0.05) in the frame this
      // method received.
      matrixStack.translate(0f, yOffset, -0.1f);

      // Adjust for sneaking
      if (slotContext.entity().isShiftKeyDown() && entity instanceof Player player && !player.getAbilities().flying) {
         // -0.4 here is +0.2 on Y in the incoming frame, after the -0.5 factor.
         matrixStack.translate(0f, -0.4f, 0f);
      }

      Minecraft mc = Minecraft.getInstance();
      ItemRenderer itemRenderer = mc.getItemRenderer();
      // The seed comes from the level's random, and the baked model lets item overrides pick a
      // variant for this stack and entity.
      BakedModel model = itemRenderer.getModel(stack, entity.level(), entity, entity.level().getRandom().nextInt());

      int overlay = OverlayTexture.NO_OVERLAY;
      // GUI context applies the item's GUI display transform; false means the stack is not drawn
      // as held in the left hand.
      itemRenderer.render(stack, ItemDisplayContext.GUI, false, matrixStack, renderTypeBuffer, light, overlay, model);

      // Must pair with the pushPose above so later layers start from an unchanged pose.
      matrixStack.popPose();
   }
}
