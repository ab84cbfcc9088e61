/*
 * Declares the experience fluid type with default properties. On the client, it points the still
 * and flowing surfaces at the two textures below.
 */
package com.ralvania.thebrokencontent.fluid.types;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.fluids.FluidType;

public class ExperienceFluidType extends FluidType {
	public ExperienceFluidType() {
		// Properties.create() leaves density, viscosity and sounds at their defaults.
		super(FluidType.Properties.create());
	}

	@Override
	public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
		consumer.accept(new IClientFluidTypeExtensions() {
			// parse splits at the colon into namespace thebrokencontent and path
			// block/experience_still.
			private static final ResourceLocation STILL_TEXTURE = ResourceLocation.parse("thebrokencontent:block/experience_still");
			private static final ResourceLocation FLOWING_TEXTURE = ResourceLocation.parse("thebrokencontent:block/experience_flow");

			@Override
			public ResourceLocation getStillTexture() {
				return STILL_TEXTURE;
			}

			@Override
			public ResourceLocation getFlowingTexture() {
				return FLOWING_TEXTURE;
			}
		});
	}
}
