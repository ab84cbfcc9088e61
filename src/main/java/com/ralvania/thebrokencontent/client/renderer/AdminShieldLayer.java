/*
 * Renders an admin shield curio in two passes. The first draws the stack itself as a quarter-size
 * GUI item model at a fixed offset. The second, for players only, redraws the wearer's whole
 * humanoid model through a textured glint render type. getTextureForItem picks the glint texture
 * for each stack, falling back to white. Each pass has its own push/pop pair, so the item's scale
 * and offsets never reach the glint pass, and invisible wearers skip both passes.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public class AdminShieldLayer implements ICurioRenderer {

    /**
     * The method is client-only because it uses the Minecraft instance, the item renderer and
     * render state shards.
     */
    @OnlyIn(Dist.CLIENT)
    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext,
                                                                          PoseStack matrixStack, RenderLayerParent<T, M> renderLayerParent,
                                                                          MultiBufferSource renderTypeBuffer, int light,
                                                                          float limbSwing, float limbSwingAmount,
                                                                          float partialTicks, float ageInTicks, float netHeadYaw,
                                                                          float headPitch) {
        if (slotContext.entity().isInvisible()) return;

        matrixStack.pushPose();

        // 对称于Y轴
        matrixStack.scale(1.0F, -1.0F, -1.0F);
        matrixStack.scale(0.25F, 0.25F, 0.25F);
        // After the flip and the 0.25 scale, this moves the item +0.15 on X, +0.125 on Y and -0.15
        // on Z in the parent's axes, because X is not mirrored but Y and Z are.
        matrixStack.translate(0.6F, -0.5F, 0.6F);

        // 当玩家下蹲时向下移动
        if (slotContext.entity().isShiftKeyDown()) {
            if (slotContext.entity() instanceof Player player) {
                // Only non-flying players are shifted. At this scale, -1.0 is +0.25 parent units
                // on Y.
                if (!player.getAbilities().flying) {
                    matrixStack.translate(0, -1.0f, 0);
                }
            }
        }

        Minecraft mc = Minecraft.getInstance();
        ItemRenderer itemRenderer = mc.getItemRenderer();
        BakedModel model = itemRenderer.getModel(stack, slotContext.entity().level(), slotContext.entity(),
                slotContext.entity().level().getRandom().nextInt());

        int overlay = OverlayTexture.NO_OVERLAY;
        itemRenderer.render(stack, ItemDisplayContext.GUI, false, matrixStack, renderTypeBuffer, light, overlay, model);

        // Closing the item pose here means the glint below is drawn in the caller's own pose, with
        // none of the item's scale or offsets.
        matrixStack.popPose();

        // The glint pass needs a player, so other living wearers stop after the item. Next, the
        // parent's model is cast to HumanoidModel, which throws ClassCastException if the
        // renderer's model is not one.
        if (!(slotContext.entity() instanceof Player)) return;

        // 获取玩家模型
        HumanoidModel<?> playerModel = (HumanoidModel<?>) renderLayerParent.getModel();

        // 渲染自定义发光效果（内圈）
        matrixStack.pushPose();
        // The finally block pops the pose even if texture lookup, render type creation or drawing
        // throws, so the stack stays balanced.
        try {
            // 获取对应的发光材质
            ResourceLocation customGlintTexture = getTextureForItem(stack);

            // 创建支持纹理的自定义渲染类型
            RenderType customGlintRenderType = RenderType.create(
                    "admin_shield_glint", // 名称
                    DefaultVertexFormat.POSITION_TEX, // 格式（从DefaultVertexFormat直接获取）
                    VertexFormat.Mode.QUADS, // 模式（从VertexFormat.Mode获取）
                    1536, // bufferSize
                    false, // affectsCrumbling
                    true, // sortOnUpload
                    RenderType.CompositeState.builder()
                            .setShaderState(RenderStateShard.RENDERTYPE_ENTITY_GLINT_SHADER)
                            .setTextureState(new RenderStateShard.TextureStateShard(customGlintTexture, false, false))
                            .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                            .setCullState(RenderStateShard.NO_CULL) // 不剔除背面
                            .setDepthTestState(RenderStateShard.EQUAL_DEPTH_TEST) // 相等深度测试
                            .setTransparencyState(RenderStateShard.GLINT_TRANSPARENCY) // 使用发光透明度
                            .setTexturingState(RenderStateShard.ENTITY_GLINT_TEXTURING)
                            .createCompositeState(false)
            );

            // With EQUAL depth testing and colour-only writes, this buffer tints only pixels whose
            // depth matches what is already there. The glint therefore lands on the body drawn
            // earlier in the same pose, and the depth buffer is left untouched.
            VertexConsumer glintBuffer = renderTypeBuffer.getBuffer(customGlintRenderType);
            // Packed light 15728880 is 0xF000F0: block light 15 shifted left by 4 plus sky light
            // 15 shifted left by 20.
            int glintLight = 15728880; // 内圈发光使用全亮度
            // Every part of the player model is drawn again into the glint buffer with no overlay
            // tint, so the effect covers the whole body, not just the item.
            playerModel.renderToBuffer(matrixStack, glintBuffer, glintLight, OverlayTexture.NO_OVERLAY);
        } finally {
            matrixStack.popPose();
        }
    }

    /**
     * Tests the stack against each coloured shield item in turn and returns that colour's effect
     * texture in the mod's namespace. The first match wins. Any other item gets the same white
     * texture as WHITE_ADMIN_SHELD.
     */
    private ResourceLocation getTextureForItem(ItemStack stack) {
        if (stack.is(ThebrokencontentModItems.WHITE_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/whiteshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.AQUA_ADMIN_SHIELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/aquashieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.DARK_BLUE_ADMIN_SHIELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/darkblueshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.BLUE_ADMIN_SHIELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/blueshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.GREEN_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/greenshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.RED_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/redshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.PURPLE_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/purpleshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.PINK_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/pinkshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.LIME_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/limeshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.BLACK_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/blackshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.GRAY_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/grayshieldeffect.png");
        } else if (stack.is(ThebrokencontentModItems.YELLOW_ADMIN_SHELD.asItem())) {
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/yellowshieldeffect.png");
        } else {
            // 默认使用白色发光材质
            return ResourceLocation.fromNamespaceAndPath("thebrokencontent", "textures/shieldeffects/whiteshieldeffect.png");
        }
    }

}
