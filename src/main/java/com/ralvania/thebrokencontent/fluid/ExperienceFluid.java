/*
 * Defines a placeable fluid as one shared property set plus two concrete variants. Source always
 * reports a full block, while Flowing stores its level in the block state. PROPERTIES links the
 * fluid type, both fluid instances, the bucket item and the liquid block through suppliers. Those
 * registry entries are therefore looked up only when first needed, not when this class loads.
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

public abstract class ExperienceFluid extends BaseFlowingFluid {
	public static final BaseFlowingFluid.Properties PROPERTIES = new BaseFlowingFluid.Properties(
			() -> ThebrokencontentModFluidTypes.EXPERIENCE_TYPE.get(), () -> ThebrokencontentModFluids.EXPERIENCE.get(),
			() -> ThebrokencontentModFluids.FLOWING_EXPERIENCE.get()).explosionResistance(100f)
			.bucket(() -> ThebrokencontentModItems.PLACEABLE_EXPERIENCE_BUCKET.get())
			.block(() -> (LiquidBlock) ThebrokencontentModBlocks.EXPERIENCE.get());

	/**
	 * Private, so only the nested Source and Flowing classes can extend it.
	 */
	private ExperienceFluid() {
		super(PROPERTIES);
	}

	public static class Source extends ExperienceFluid {
		@Override
		public int getAmount(FluidState state) {
			// 8 is the maximum fluid amount, a full source block.
			return 8;
		}

		@Override
		public boolean isSource(FluidState state) {
			return true;
		}
	}

	public static class Flowing extends ExperienceFluid {
		@Override
		protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
			super.createFluidStateDefinition(builder);
			// Adding LEVEL here is what lets getAmount read it; without it, getValue(LEVEL) would
			// fail on this state.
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
