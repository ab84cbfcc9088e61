package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.fluid.VantaFluid;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ThebrokencontentModFluids {
	public static final DeferredRegister<Fluid> REGISTRY = DeferredRegister.create(BuiltInRegistries.FLUID, "thebrokencontent");
	public static final DeferredHolder<Fluid, FlowingFluid> VANTA = REGISTRY.register("vanta", () -> new VantaFluid.Source());
	public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_VANTA = REGISTRY.register("flowing_vanta", () -> new VantaFluid.Flowing());

	@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class FluidsClientSideHandler {
		@SubscribeEvent
		public static void clientSetup(FMLClientSetupEvent event) {
			ItemBlockRenderTypes.setRenderLayer(VANTA.get(), RenderType.translucent());
			ItemBlockRenderTypes.setRenderLayer(FLOWING_VANTA.get(), RenderType.translucent());
		}
	}
}
