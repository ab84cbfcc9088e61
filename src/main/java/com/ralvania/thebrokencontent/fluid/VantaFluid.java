/*
 * Defines a second placeable fluid on the same pattern: shared properties, a Source that is always
 * full and a Flowing variant whose amount lives in the block state. The suppliers in PROPERTIES
 * defer lookup of the fluid type, both fluids, the bucket and the block until the game first asks
 * for them.
 */
package com.ralvania.thebrokencontent.fluid;

import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluidTypes;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluids;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;

public abstract class VantaFluid extends BaseFlowingFluid {
	public static final BaseFlowingFluid.Properties PROPERTIES = new BaseFlowingFluid.Properties(
			() -> ThebrokencontentModFluidTypes.VANTA_TYPE.get(), () -> ThebrokencontentModFluids.VANTA.get(),
			() -> ThebrokencontentModFluids.FLOWING_VANTA.get()).explosionResistance(100f)
			.bucket(() -> ThebrokencontentModItems.VANTA_BUCKET.get())
			.block(() -> (LiquidBlock) ThebrokencontentModBlocks.VANTA.get());

	/**
	 * Only the nested variants can call this, since it is private.
	 */
	private VantaFluid() {
		super(PROPERTIES);
	}

	public static class Source extends VantaFluid {
		@Override
		public int getAmount(FluidState state) {
			// Returns the full amount, 8, whatever the state.
			return 8;
		}

		@Override
		public boolean isSource(FluidState state) {
			return true;
		}
	}

	public static class Flowing extends VantaFluid {
		@Override
		protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
			super.createFluidStateDefinition(builder);
			// Registers LEVEL on flowing states; getAmount below depends on it being present.
			builder.add(LEVEL);
		}

		@Override
		public int getAmount(FluidState state) {
			return state.getValue(LEVEL);
		}

		@Override
		public boolean isSource(FluidState state) {
			return false;
		}
	}
}
