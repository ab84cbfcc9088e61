/*
 * Renders the cow entity with the vanilla cow model baked from the standard cow layer, a shadow
 * radius of 0.5 and this mod's own texture.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.entity.TransgenderCowEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.CowModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class TransgenderCowRenderer extends MobRenderer<TransgenderCowEntity, CowModel<TransgenderCowEntity>> {
    public TransgenderCowRenderer(EntityRendererProvider.Context context) {
        super(context, new CowModel<>(context.bakeLayer(ModelLayers.COW)), 0.5f);
    }

    @Override
    protected void scale(TransgenderCowEntity entity, PoseStack poseStack, float partialTicks) {
        // A uniform factor of 1 leaves the model at its normal size; changing this value resizes
        // it equally on all three axes.
        float scale = 1f;
        poseStack.scale(scale, scale, scale);
    }

    @Override
    public ResourceLocation getTextureLocation(TransgenderCowEntity entity) {
        return ResourceLocation.parse("thebrokencontent:textures/entities/trans_mooshroom.png");
    }
}
