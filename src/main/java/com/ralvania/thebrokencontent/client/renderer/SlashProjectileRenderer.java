/*
 * Entity renderer for the slash projectile that adds nothing to the base renderer except its
 * texture lookup.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.entity.SlashProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class SlashProjectileRenderer extends EntityRenderer<SlashProjectileEntity> {
    public SlashProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * The path uses the vanilla namespace, so the texture comes from the base game's assets rather
     * than from this mod's.
     */
    @Override
    public ResourceLocation getTextureLocation(SlashProjectileEntity entity) {
        // Return a transparent texture
        return ResourceLocation.fromNamespaceAndPath("minecraft", "textures/item/air.png");
    }
}
