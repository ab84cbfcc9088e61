/*
 * Draws the equipped curio stack on its wearer through the vanilla item renderer as a quarter-size
 * GUI-context item model. The pushed pose is mirrored on Y and Z and given a fixed offset, with a
 * larger drop for a sneaking player who is not flying. Invisible wearers are skipped, and the
 * closing pop leaves the caller's pose stack as it was.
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

public class CoreChestLayer implements ICurioRenderer {
    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext,
                                                                          PoseStack matrixStack, RenderLayerParent<T, M> renderLayerParent,
                                                                          MultiBufferSource renderTypeBuffer, int light,
                                                                          float limbSwing, float limbSwingAmount,
                                                                          float partialTicks, float ageInTicks, float netHeadYaw,
                                                                          float headPitch) {

        // The return happens before the push, so the pose stack stays balanced when nothing is
        // drawn.
        if (slotContext.entity().isInvisible()) return;

        matrixStack.pushPose();

        // 对称于Y轴
        matrixStack.scale(1.0F, -1.0F, -1.0F);
        matrixStack.scale(0.25F, 0.25F, 0.25F);
        // At a 0.25 scale with Y and Z mirrored, -0.5 and 0.6 become +0.125 on Y and -0.15 on Z in
        // the parent's axes.
        matrixStack.translate(0.0F, -0.5F, 0.6F);

        // 当玩家下蹲时向下移动
        if (slotContext.entity().isShiftKeyDown()) {
            if (slotContext.entity() instanceof Player player) {
                // Only a Player that is not flying is lowered. At a quarter scale, -1 is +0.25
                // parent units on Y, larger in local units than the half-scale layers need.
                if (!player.getAbilities().flying) {
                    matrixStack.translate(0, -1f, 0);
                }
            }
        }

        Minecraft mc = Minecraft.getInstance();
        ItemRenderer itemRenderer = mc.getItemRenderer();
        // The model is resolved for this stack and wearer, with a seed taken from the wearer's
        // level random.
        BakedModel model = itemRenderer.getModel(stack, slotContext.entity().level(), slotContext.entity(),
                slotContext.entity().level().getRandom().nextInt());

        int overlay = OverlayTexture.NO_OVERLAY;
        // The item is drawn as a GUI item using the wearer's light and no overlay, so damage
        // flashes do not tint it.
        itemRenderer.render(stack, ItemDisplayContext.GUI, false, matrixStack, renderTypeBuffer, light, overlay, model);

        matrixStack.popPose();
    }
}
