package com.ralvania.thebrokencontent.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CorruptedBedrockBlock extends Block {
	// Unbreakable like bedrock: no mining time, explosion-proof, no drops.
	public CorruptedBedrockBlock() {
		// Hardness -1 is what makes it unbreakable; 3600000 is bedrock's own blast resistance.
		super(BlockBehaviour.Properties.of().sound(SoundType.STONE).strength(-1, 3600000).noLootTable());
	}
}
