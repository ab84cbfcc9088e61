package com.ralvania.thebrokencontent.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class FakeCorruptedBedrockBlock extends Block {
	// Looks like corrupted bedrock but mines like stone.
	public FakeCorruptedBedrockBlock() {
		// 1.5 and 6 are plain stone's hardness and blast resistance.
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(1.5f, 6f));
	}
}
