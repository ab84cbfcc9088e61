/*
 * Placed form of the VOID fluid: replaceable, walk-through, destroyed when pushed by pistons and
 * without drops, so it behaves like a liquid block rather than a solid one.
 */
package com.ralvania.thebrokencontent.block;

import com.ralvania.thebrokencontent.init.ThebrokencontentModFluids;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.PushReaction;

public class VoidBlock extends LiquidBlock {
	public VoidBlock(BlockBehaviour.Properties properties) {
		super(ThebrokencontentModFluids.VOID.get(), properties.replaceable().noCollission().strength(100f)
				.pushReaction(PushReaction.DESTROY).noLootTable().liquid());
	}
}
