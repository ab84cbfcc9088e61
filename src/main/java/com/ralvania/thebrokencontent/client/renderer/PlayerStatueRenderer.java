/*
 * Draws player statue entities with the skin of each statue's stored profile UUID, fetched through
 * SkinManager. The renderer keeps classic and slim models and sets the shared model field at the
 * start of every render call, before the base class draws. The base draw then asks
 * getTextureLocation for that same UUID's skin, so model and texture match for each statue.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.client.SkinManager;
import com.ralvania.thebrokencontent.entity.PlayerStatueEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public class PlayerStatueRenderer extends HumanoidMobRenderer<PlayerStatueEntity, PlayerModel<PlayerStatueEntity>> {

   /**
    * Both models are baked once and reused; only the model field changes between entities.
    */
   private final PlayerModel<PlayerStatueEntity> defaultModel;
   private final PlayerModel<PlayerStatueEntity> slimModel;

   public PlayerStatueRenderer(EntityRendererProvider.Context context) {
      super(context, new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true), 0.5F);

      this.defaultModel = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER), false);
      this.slimModel = new PlayerModel(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);

      // Set default to slim
      this.model = slimModel;

      // Add hand renderer so items appear in hands
      this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));
   }

   @Override
   @NotNull
   public ResourceLocation getTextureLocation(@NotNull PlayerStatueEntity entity) {
      // The UUID may be null or empty, so preloading is done only when a value is present; getSkin
      // is still called either way.
      String uuid = entity.getProfileUUID();

      // Preload before looking up the skin
      if (uuid != null && !uuid.isEmpty()) {
         SkinManager.preloadSkin(uuid);
      }

      return SkinManager.getSkin(uuid);
   }

   @Override
   public void render(@NotNull PlayerStatueEntity entity, float entityYaw, float partialTicks,
                      @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
      // Preload skin
      String uuid = entity.getProfileUUID();
      // Preloading on each frame lets a statue whose UUID changes begin loading the new skin.
      SkinManager.preloadSkin(uuid);

      // Set model based on slim/classic
      boolean usesSlimArms = SkinManager.usesSlimArms(uuid);
      // The model field is shared by every statue, so it has to be set on each call, just before
      // super.render, or one statue's arm style would carry over to the next.
      this.model = usesSlimArms ? slimModel : defaultModel;

      super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
   }
}
