/*
 * Carrot projectile renderer that draws a golden carrot instead, through the protected constructor
 * that takes the item stack.
 */
package com.ralvania.thebrokencontent.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class GoldenCarrotProjectileRenderer extends CarrotProjectileRenderer {
    public GoldenCarrotProjectileRenderer(EntityRendererProvider.Context context) {
        super(context, new ItemStack(Items.GOLDEN_CARROT));
    }
}
