package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.fluid.types.VantaFluidType;

import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class ThebrokencontentModFluidTypes {
	public static final DeferredRegister<FluidType> REGISTRY = DeferredRegister.create(NeoForgeRegistries.FLUID_TYPES, "thebrokencontent");
	public static final DeferredHolder<FluidType, FluidType> VANTA_TYPE = REGISTRY.register("vanta", VantaFluidType::new);
}
