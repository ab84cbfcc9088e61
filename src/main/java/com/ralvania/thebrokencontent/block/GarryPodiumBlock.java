/*
 * Podium with one fixed summon: only the soul bottle starts it, handing the held stack and the
 * boss id "garry" to GarryPodiumBlockEntity.startAnimation. The ticker forwards each tick to the
 * block entity's tick. ACTIVE is cleared on the server as the summon starts, so later clicks are
 * refused until something sets it back to true.
 */
package com.ralvania.thebrokencontent.block;

import com.ralvania.thebrokencontent.block.entity.GarryPodiumBlockEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class GarryPodiumBlock extends PodiumBlock {
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new GarryPodiumBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level world, BlockState state, BlockEntityType<T> type) {
		return (level, pos, blockState, blockEntity) -> {
			if (blockEntity instanceof GarryPodiumBlockEntity podium)
				podium.tick();
		};
	}

	// A soul bottle summons Garry; the item is not consumed.
	@Override
	public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Checks run left to right and any failure refuses: wrong item, inactive state, missing or
		// foreign block entity, or cooldown. The bottle keeps the click (CONSUME) so it is not
		// placed as a block; other items pass on.
		if (!stack.is(ThebrokencontentModItems.SOUL_BOTTLE.get()) || !state.getValue(ACTIVE) || !(world.getBlockEntity(pos) instanceof GarryPodiumBlockEntity podium) || podium.isOnCooldown())
			return refuse(stack.is(ThebrokencontentModItems.SOUL_BOTTLE.get()));
		if (!world.isClientSide) {
			podium.startAnimation(stack, "garry");
			// Flag 3 updates neighbours and sends the new state to clients.
			world.setBlock(pos, state.setValue(ACTIVE, false), 3);
		}
		// Client gets SUCCESS so the arm swings; the server gets CONSUME.
		return ItemInteractionResult.sidedSuccess(world.isClientSide);
	}
}
