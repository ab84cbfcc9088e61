/*
 * Podium with two summons chosen by the held item: the carrot skewer gives boss id "lilly", the
 * ultra carrot skewer "lilly2". The id and stack go to LillyPodiumBlockEntity.startAnimation, the
 * ticker forwards each tick to its tick, and ACTIVE goes false on the server as the summon starts.
 */
package com.ralvania.thebrokencontent.block;

import com.ralvania.thebrokencontent.block.entity.LillyPodiumBlockEntity;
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

public class LillyPodiumBlock extends PodiumBlock {
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new LillyPodiumBlockEntity(pos, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level world, BlockState state, BlockEntityType<T> type) {
		return (level, pos, blockState, blockEntity) -> {
			if (blockEntity instanceof LillyPodiumBlockEntity podium)
				podium.tick();
		};
	}

	// Carrot skewer summons Lilly, ultra carrot skewer summons Lilith; the item is not consumed.
	@Override
	public ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level world, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// A null id means the stack summons nothing; the same value later decides, through refuse,
		// whether a refused click is kept or passed on.
		String bossId = stack.is(ThebrokencontentModItems.CARROT_SKEWER.get()) ? "lilly"
				: stack.is(ThebrokencontentModItems.ULTRA_CARROT_SKEWER.get()) ? "lilly2" : null;
		// With a skewer in hand on an inactive or cooling podium, the click is consumed; with any
		// other item it passes on.
		if (bossId == null || !state.getValue(ACTIVE) || !(world.getBlockEntity(pos) instanceof LillyPodiumBlockEntity podium) || podium.isOnCooldown())
			return refuse(bossId != null);
		if (!world.isClientSide) {
			podium.startAnimation(stack, bossId);
			// Flag 3 updates neighbours and syncs clients, so the inactive state is visible
			// everywhere at once.
			world.setBlock(pos, state.setValue(ACTIVE, false), 3);
		}
		return ItemInteractionResult.sidedSuccess(world.isClientSide);
	}
}
