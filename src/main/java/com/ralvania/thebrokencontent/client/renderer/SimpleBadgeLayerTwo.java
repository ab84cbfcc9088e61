/*
 * Curios renderer that draws the equipped stack as a small flat item on the wearer. It pushes the
 * pose, applies a fixed flip, scale and offset, and shifts again if the wearer sneaks without
 * flying or wears a chestplate. It then draws the stack in that pose and pops it.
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

public class SimpleBadgeLayerTwo implements ICurioRenderer {
    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext context, PoseStack matrixStack, RenderLayerParent<T, M> renderLayerParent, MultiBufferSource renderTypeBuffer, int light, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        if (context.entity().isInvisible()) return; // Исключаем отрисовку невидимой брони

        matrixStack.pushPose();

        // Negating Y and Z flips those axes, so together with the 0.25 scale below the net factor
        // is (0.25, -0.25, -0.25).
        matrixStack.scale(1.0F, -1.0F, -1.0F);
        matrixStack.scale(0.25F, 0.25F, 0.25F);
        // Offsets are in scaled, flipped units: (-0.5, -0.6, 0.5) lands at (-0.125, 0.15, -0.125)
        // in the caller's pose.
        matrixStack.translate(-0.5F, -0.6F, 0.5F);

        // Если игрок приседает (шифт) и не летит, сдвигаем броню
        if (context.entity().isShiftKeyDown() && context.entity() instanceof Player player && !player.getAbilities().flying) {
            matrixStack.translate(0.0F, -1.0F, 0.0F);
        }

        if (context.entity() instanceof LivingEntity livingEntity) {
            boolean hasChestplate = !livingEntity.getItemBySlot(EquipmentSlot.CHEST).isEmpty();

            if (hasChestplate) {
                // In the caller's units this moves the item 0.125 along Y and -0.0625 along Z.
                matrixStack.translate(0.0, -0.5, 0.25);
            }
        }

        Minecraft minecraft = Minecraft.getInstance();
        ItemRenderer itemRenderer = minecraft.getItemRenderer();

        BakedModel model = itemRenderer.getModel(stack, context.entity().level(), context.entity(), context.entity().level().getRandom().nextInt());
        int overlay = OverlayTexture.NO_OVERLAY;

        // The GUI context draws the stack as it appears in an inventory slot.
        itemRenderer.render(stack, ItemDisplayContext.GUI, false, matrixStack, renderTypeBuffer, light, overlay, model);

        matrixStack.popPose();
    }
}
