/*
 * Draws the Eyae entity with the skin and arm style that SkinManager holds for one fixed UUID. The
 * constructor bakes both classic and slim player models and starts the skin preload. Each frame,
 * render picks the matching model before the base class draws, and getTextureLocation supplies the
 * skin texture.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.client.SkinManager;
import com.ralvania.thebrokencontent.entity.EyaeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class EyaeRenderer extends HumanoidMobRenderer<EyaeEntity, PlayerModel<EyaeEntity>> {

   private final PlayerModel<EyaeEntity> defaultModel;
   private final PlayerModel<EyaeEntity> slimModel;

   /**
    * Fixed key passed to SkinManager; every entity this renderer draws shares it, and therefore
    * shares one skin.
    */
   private static final String TARGET_UUID = "00000000-0000-4000-8000-000000000001";

   public EyaeRenderer(EntityRendererProvider.Context context) {
      super(context, new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true), 0.5F);

      this.defaultModel = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), false);
      this.slimModel = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);

      // Requests the skin as soon as the renderer is built, so the lookup can be under way before
      // the first frame.
      SkinManager.preloadSkin(TARGET_UUID);

      // Replaces the model handed to super, so only the two fields above are ever used for
      // drawing.
      this.model = slimModel;

      // The hand layer reads the renderer's current model at draw time, so it follows the model
      // swap done in render.
      this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
   }

   @Override
   @NotNull
   public ResourceLocation getTextureLocation(@NotNull EyaeEntity entity) {
      return SkinManager.getSkin(TARGET_UUID);
   }

   @Override
   public void render(@NotNull EyaeEntity entity, float entityYaw, float partialTicks, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
      boolean usesSlimArms = SkinManager.usesSlimArms(TARGET_UUID);
      // The arm style is checked on every frame rather than once, so a change SkinManager reports
      // after construction shows up without rebuilding the renderer.
      this.model = usesSlimArms ? slimModel : defaultModel;
      super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
   }
}
