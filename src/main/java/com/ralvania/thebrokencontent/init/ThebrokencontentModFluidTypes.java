/*
 * Registers three NeoForge fluid types under thebrokencontent, each built by a no-argument
 * constructor when the fluid type registry is filled.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.fluid.types.ExperienceFluidType;
import com.ralvania.thebrokencontent.fluid.types.VantaFluidType;
import com.ralvania.thebrokencontent.fluid.types.VoidFluidType;

import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ThebrokencontentModFluidTypes {
	public static final DeferredRegister<FluidType> REGISTRY = DeferredRegister.create(NeoForgeRegistries.FLUID_TYPES,
			"thebrokencontent");
	/**
	 * The ids repeat those of the fluids and blocks, which causes no clash because fluid types
	 * live in their own registry.
	 */
	public static final DeferredHolder<FluidType, FluidType> VANTA_TYPE = REGISTRY.register("vanta",
			VantaFluidType::new);
	public static final DeferredHolder<FluidType, FluidType> EXPERIENCE_TYPE = REGISTRY.register("experience",
			ExperienceFluidType::new);
	public static final DeferredHolder<FluidType, FluidType> VOID_TYPE = REGISTRY.register("void",
			VoidFluidType::new);
}
