/*
 * Renderer for the death projectile entity that adds no model or layers, so all drawing is left to
 * the EntityRenderer base class.
 */
package com.ralvania.thebrokencontent.client.renderer;

import com.ralvania.thebrokencontent.entity.DeathProjectileEntity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class DeathProjectileRenderer extends EntityRenderer<DeathProjectileEntity> {

    public DeathProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(DeathProjectileEntity entity) {

        // Returns a vanilla item texture path; the base class draws no model of its own that would
        // use it.
        return ResourceLocation.fromNamespaceAndPath(
                "minecraft",
                "textures/item/air.png"
        );
    }
}
