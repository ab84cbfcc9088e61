/*
 * Renders a BladeEntity as a player-shaped humanoid mob wearing the skin that SkinManager holds
 * for one fixed UUID, with held items drawn by an item-in-hand layer. Both arm variants of the
 * player model are baked once. On each frame, render asks SkinManager which variant the skin uses
 * and swaps it in before the superclass draws.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.client.SkinManager;
import com.ralvania.thebrokencontent.entity.BladeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class BladeRenderer extends HumanoidMobRenderer<BladeEntity, PlayerModel<BladeEntity>>
{
    /**
     * The wide-arm and slim-arm models are kept so render can switch between them without
     * rebaking.
     */
    private final PlayerModel<BladeEntity> defaultModel;
    private final PlayerModel<BladeEntity> slimModel;
    /**
     * A fixed key used for every SkinManager call: the preload, the texture lookup and the
     * arm-style check.
     */
    private static final String TARGET_UUID = "00000000-0000-4000-8000-000000000001";

    public BladeRenderer(EntityRendererProvider.Context ctx)
    {
        super(ctx, new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER_SLIM), true), 0.5f);
        this.defaultModel = new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER), false);
        this.slimModel = new PlayerModel<>(ctx.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        // 预加载皮肤信息
        SkinManager.preloadSkin(TARGET_UUID);
        // Replaces the slim model handed to super with the kept slim instance, so the active model
        // is one of the two fields from the start.
        this.model = slimModel;
        // The layer reads the model from this renderer when it draws, so it follows whichever arm
        // variant render has just selected.
        this.addLayer(new ItemInHandLayer(this, ctx.getItemInHandRenderer()));
    }

    @Override
    @NotNull
    public ResourceLocation getTextureLocation(@NotNull BladeEntity entity)
    {
        return SkinManager.getSkin(TARGET_UUID);
    }

    @Override
    public void render(@NotNull BladeEntity entity, float entityYaw, float partialTicks, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight)
    {
        // 根据皮肤信息选择正确的模型
        boolean usesSlimArms = SkinManager.usesSlimArms(TARGET_UUID);
        // The model field is shared by every entity this renderer draws, so it is reset on each
        // call, before super.render reads it.
        this.model = usesSlimArms ? slimModel : defaultModel;
        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }
}
