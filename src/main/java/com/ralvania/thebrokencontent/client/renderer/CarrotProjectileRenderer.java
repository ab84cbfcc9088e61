/*
 * Renders a CarrotProjectileEntity by drawing an item stack with the ground display transform
 * inside a pushed pose, rotated from the entity's yaw and pitch. The public constructor fixes the
 * item to a carrot, and the protected one lets subclasses pass another stack. super.render runs
 * after the pose is popped, so its extras are not rotated.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.entity.CarrotProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Quaternionf;

// Draws the flying carrot as the carrot item, turned to its flight direction (no extra texture needed).
public class CarrotProjectileRenderer extends EntityRenderer<CarrotProjectileEntity> {
    private final ItemRenderer itemRenderer;
    private final ItemStack item;

    public CarrotProjectileRenderer(EntityRendererProvider.Context context) {
        // One stack per renderer, reused for every frame and every entity.
        this(context, new ItemStack(Items.CARROT));
    }

    protected CarrotProjectileRenderer(EntityRendererProvider.Context context, ItemStack item) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
        this.item = item;
    }

    @Override
    public void render(CarrotProjectileEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.pushPose();
        // Yaw is applied first and pitch inside that frame; at yaw 90 and pitch 45 both angles are
        // zero and the item keeps its plain ground pose.
        poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(entity.getYRot() - 90))
                .rotateZ((float) Math.toRadians(entity.getXRot() - 45)));
        // The entity id is the seed, so models with random variation stay stable per entity.
        itemRenderer.renderStatic(item, ItemDisplayContext.GROUND, packedLight, OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(), entity.getId());
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(CarrotProjectileEntity entity) {
        // Required by EntityRenderer; the item is drawn through itemRenderer's own render types,
        // which set its texture.
        return TextureAtlas.LOCATION_BLOCKS;
    }
}
