/*
 * An arrow used by two entity types, carrot and golden carrot. After normal arrow hit handling it
 * lowers the struck living entity's stuck-arrow count by one. On pickup it returns the vanilla
 * carrot item that matches its own entity type.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

public class CarrotProjectileEntity extends Arrow {

    public CarrotProjectileEntity(EntityType<? extends Arrow> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Subtract one arrow count from entity shot
        if (result.getEntity() instanceof LivingEntity living) {
            // Math.max clamps the count at 0, so an entity with no stuck arrows never gets a
            // negative count.
            living.setArrowCount(Math.max(0, living.getArrowCount() - 1));
        }
    }

    @Override
    protected ItemStack getPickupItem() {
        // Make sure this is used for both carrot types
        if (this.getType() == ThebrokencontentModEntities.CARROT_PROJECTILE.get()) {
            return new ItemStack(Items.CARROT);
        } else if (this.getType() == ThebrokencontentModEntities.GOLDEN_CARROT_PROJECTILE.get()) {
            return new ItemStack(Items.GOLDEN_CARROT);
        }
        return null;
    }
}
