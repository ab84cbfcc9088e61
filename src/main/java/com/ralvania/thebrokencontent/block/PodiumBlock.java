package com.ralvania.thebrokencontent.block;

import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

// What the Lilly, Garry and custom podiums share: a sturdy stone block with a block entity, and its ACTIVE state.
public abstract class PodiumBlock extends Block implements EntityBlock {
	// true = ready to summon; false while a summon runs, its boss lives or the cooldown counts down.
	public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

	protected PodiumBlock() {
		// Blast resistance 1200 matches obsidian, so explosions leave podiums standing.
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(3.5f, 1200f).noOcclusion());
		// New podiums start ACTIVE, ready for their first summon.
		this.registerDefaultState(this.stateDefinition.any().setValue(ACTIVE, true));
	}

	// A click the podium refuses: its own summon item keeps the click (never placed or used up on it), anything else passes on.
	protected static ItemInteractionResult refuse(boolean summonItem) {
		return summonItem ? ItemInteractionResult.CONSUME : ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// ACTIVE must be declared here, or setValue in the constructor throws.
		builder.add(ACTIVE);
	}
}
