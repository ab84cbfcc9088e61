package com.ralvania.thebrokencontent.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SoulBottleBlock extends Block {
	/**
	 * Box in pixels out of 16: 6 wide, 6 deep and 10 tall, centred from 5 to 11 on x and z.
	 */
	private static final VoxelShape SHAPE = Block.box(5, 0, 5, 11, 10, 11);

	// A placed bottle: small, glassy and quick to pick back up. Its item summons Garry at the Garry podium.
	public SoulBottleBlock() {
		super(BlockBehaviour.Properties.of().sound(SoundType.GLASS).strength(0.3f).noOcclusion());
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}
}
