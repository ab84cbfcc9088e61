/*
 * Podium whose summon is set up in the world by right-clicks instead of being fixed in code.
 * useItemOn reads the block entity's setup stage and moves it along: a spawn egg is stored first,
 * then the next held item is stored as the summon item, and after that only that item starts the
 * summon animation. The ticker forwards each tick to CustomPodiumBlockEntity.tick, and the ACTIVE
 * state from PodiumBlock decides whether a new summon may start.
 */
package com.ralvania.thebrokencontent.block;

import com.ralvania.thebrokencontent.block.entity.CustomPodiumBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class CustomPodiumBlock extends PodiumBlock {
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CustomPodiumBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level world, BlockState state, BlockEntityType<T> type) {
		// The same ticker is handed out for every side and type; the instanceof check skips any
		// block entity that is not a custom podium.
		return (level, pos, blockState, blockEntity) -> {
			if (blockEntity instanceof CustomPodiumBlockEntity podium)
				podium.tick();
		};
	}

	// Setup by right-clicks: a spawn egg picks the entity, then any item becomes the summon item,
	// then that item starts the summon. The item is not consumed.
	@Override
	public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// An empty hand, or a position whose block entity is missing or of another kind, falls
		// through to the default interaction.
		if (stack.isEmpty() || !(world.getBlockEntity(pos) instanceof CustomPodiumBlockEntity podium))
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		switch (podium.getSetupStage()) {
			case NEEDS_EGG -> {
				// While an egg is needed, every non-egg item passes, so nothing else can be stored
				// in the egg slot.
				if (!(stack.getItem() instanceof SpawnEggItem))
					return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
				// Setup state changes only on the server; the client still returns success below
				// so the hand swings.
				if (!world.isClientSide)
					podium.setEgg(stack);
			}
			case NEEDS_SUMMON_ITEM -> {
				// Any non-empty stack is accepted here, including another spawn egg.
				if (!world.isClientSide)
					podium.setSummonItem(stack);
			}
			case READY -> {
				// The summon item is refused but kept (CONSUME) while the podium is inactive or on
				// cooldown; any other item passes on.
				if (!podium.isSummonItem(stack) || !state.getValue(ACTIVE) || podium.isOnCooldown())
					return refuse(podium.isSummonItem(stack));
				if (!world.isClientSide) {
					podium.startAnimation();
					// Flag 3 updates neighbours and syncs clients; clearing ACTIVE makes a second
					// click refuse instead of starting another summon.
					world.setBlock(pos, state.setValue(ACTIVE, false), 3);
				}
			}
		}
		return ItemInteractionResult.sidedSuccess(world.isClientSide);
	}
}
