/*
 * Decorative block that leaves all drawing to its block entity. noOcclusion keeps neighbouring
 * faces drawn around it, ENTITYBLOCK_ANIMATED hands rendering to the block entity renderer instead
 * of a baked block model, and each placed block gets its own EyesBlockEntity to hold animation
 * state.
 */
package com.ralvania.thebrokencontent.block;

import com.ralvania.thebrokencontent.block.entity.EyesBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class EyesBlock extends Block implements EntityBlock {
	public EyesBlock() {
		super(BlockBehaviour.Properties.of().strength(1f).noOcclusion());
	}

	// Drawn by the GeckoLib EyesBlockRenderer with its looping "eyes" animation.
	@Override
	public RenderShape getRenderShape(BlockState state) {
		return RenderShape.ENTITYBLOCK_ANIMATED;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new EyesBlockEntity(pos, state);
	}
}
