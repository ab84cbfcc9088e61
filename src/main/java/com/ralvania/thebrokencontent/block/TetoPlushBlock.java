/*
 * Small decorative plush: its fixed box serves as outline and, through the default collision
 * shape, as collision, and an empty-hand right-click plays the TETO sound.
 */
package com.ralvania.thebrokencontent.block;

import com.ralvania.thebrokencontent.init.ThebrokencontentModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TetoPlushBlock extends Block {
	/**
	 * Box corners are in sixteenths of a block: x and z from 4 to 12, y from 0 to 10, a centred 8
	 * by 10 by 8 pixel box.
	 */
	private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 10, 12);

	public TetoPlushBlock() {
		super(BlockBehaviour.Properties.of().sound(SoundType.WOOL).strength(0.5f).noOcclusion());
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	// Squeezing the plush plays its sound.
	@Override
	public InteractionResult useWithoutItem(BlockState state, Level world, BlockPos pos, Player player, BlockHitResult hit) {
		// Passing the player makes the clicking client play the sound itself while the server
		// sends it to everyone else, so each player hears it once.
		world.playSound(player, pos, ThebrokencontentModSounds.TETO.get(), SoundSource.BLOCKS, 1, 1);
		// SUCCESS on the client swings the arm; the server gets CONSUME.
		return InteractionResult.sidedSuccess(world.isClientSide);
	}
}
