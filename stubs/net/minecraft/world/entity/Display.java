// Stand-in for Minecraft's Display: entities that only show something (an item here); no physics.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    public Display(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * This is empty here, unlike Minecraft's Display, which loads its transformation, billboard
     * and other render settings from the tag.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    public static class ItemDisplay extends Display {
        private ItemStack itemStack = ItemStack.EMPTY;

        public ItemDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public ItemStack getItemStack() { return itemStack; }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            if (tag.contains("item")) itemStack = ItemStack.parse(registryAccess(), tag.getCompound("item")).orElse(ItemStack.EMPTY);
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            if (!itemStack.isEmpty()) tag.put("item", itemStack.save(registryAccess()));
        }
    }
}
