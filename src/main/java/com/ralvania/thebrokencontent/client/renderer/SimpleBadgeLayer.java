/*
 * Curios renderer that draws the worn item's own model as a small badge on the wearer's chest.
 * Inside a pushed pose it flips and scales to a quarter size, moves the badge off-center, and adds
 * extra offsets that stack for sneaking players and for entities wearing a chest item. It then has
 * the vanilla item renderer draw the stack with the GUI display transform.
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class SimpleBadgeLayer implements ICurioRenderer {

   @Override
   public <T extends LivingEntity, M extends EntityModel<T>> void render(
           ItemStack stack, SlotContext slotContext, PoseStack matrixStack,
           RenderLayerParent<T, M> renderLayerParent, MultiBufferSource renderTypeBuffer,
           int light, float limbSwing, float limbSwingAmount, float partialTicks,
           float ageInTicks, float netHeadYaw, float headPitch) {

      if (slotContext.entity().isInvisible()) {
         // Returns before pushPose, so the pose stack stays balanced when the wearer is invisible.
         return;
      }

      matrixStack.pushPose();

      float scale = 0.25f;
      matrixStack.scale(1.0f, -1.0f, -1.0f);
      // The net factor is then 0.25 on X and -0.25 on Y and Z, and every later translate is
      // multiplied by it.
      matrixStack.scale(scale, scale, scale);

      float xOffset = 0.5f;
      // (0.5, -0.5, 0.6) becomes (0.125, 0.125, -0.15) in the frame this method received.
      matrixStack.translate(xOffset, -0.5f, 0.6f);

      // Bring badge down when sneaking
      if (slotContext.entity().isShiftKeyDown()
              && slotContext.entity() instanceof Player player
              && !player.getAbilities().flying) {

         // -1 on Y becomes +0.25 in the incoming frame; flying players and non-player entities
         // skip it.
         matrixStack.translate(0f, -1f, 0f);
      }

      // Check if player is wearing chestplate for additional offset
      if (slotContext.entity() instanceof LivingEntity livingEntity) {
         // Any non-empty chest slot counts, armor or not.
         ItemStack chestplate = livingEntity.getItemBySlot(EquipmentSlot.CHEST);
         boolean hasChestplate = !chestplate.isEmpty();

         if (hasChestplate) {
            // Applied after the sneak offset, so both can stack. (0, -0.4, 0.3) becomes (0, +0.1,
            // -0.075) in the incoming frame.
            matrixStack.translate(0.0f, -0.4f, 0.3f);
         }
      }

      Minecraft mc = Minecraft.getInstance();
      ItemRenderer itemRenderer = mc.getItemRenderer();
      // The seed from the level's random feeds the baked model lookup, which lets item overrides
      // choose a variant for this stack and entity.
      BakedModel model = itemRenderer.getModel(
              stack,
              slotContext.entity().level(),
              slotContext.entity(),
              slotContext.entity().level().getRandom().nextInt()
      );

      int overlay = OverlayTexture.NO_OVERLAY;
      // Drawn with the item's GUI display transform and no overlay tint; false means it is not
      // treated as held in the left hand.
      itemRenderer.render(
              stack,
              ItemDisplayContext.GUI,
              false,
              matrixStack,
              renderTypeBuffer,
              light,
              overlay,
              model
      );

      // Restores the pose pushed above so later layers see an unchanged matrix.
      matrixStack.popPose();
   }
}
