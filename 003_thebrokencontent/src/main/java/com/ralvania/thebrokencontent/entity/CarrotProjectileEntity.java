/*
 * Arrow variant that differs only in what pickup yields: a carrot.
 */
package com.ralvania.thebrokencontent.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class CarrotProjectileEntity extends Arrow {
    public CarrotProjectileEntity(EntityType<? extends Arrow> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Builds a new single-carrot stack on each call.
     */
    @Override
    protected ItemStack getPickupItem() { return new ItemStack(Items.CARROT); }
}
