/*
 * Registers three fluids as source and flowing pairs and, on the client only, assigns each of the
 * six fluid objects a render layer. The pairs are separate registry entries, so a fluid that needs
 * a layer must be given it for both its source and its flowing form. Registration happens when
 * REGISTRY is filled; the client handler runs at client setup, after registration, so its get()
 * calls resolve.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.fluid.ExperienceFluid;
import com.ralvania.thebrokencontent.fluid.VantaFluid;
import com.ralvania.thebrokencontent.fluid.VoidFluid;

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
	public static final DeferredRegister<Fluid> REGISTRY = DeferredRegister.create(BuiltInRegistries.FLUID,
			"thebrokencontent");
	/**
	 * Each pair uses the nested Source and Flowing classes of the same fluid, and the flowing id
	 * is the source id prefixed with flowing_.
	 */
	public static final DeferredHolder<Fluid, FlowingFluid> VANTA = REGISTRY.register("vanta", VantaFluid.Source::new);
	public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_VANTA = REGISTRY.register("flowing_vanta",
			VantaFluid.Flowing::new);
	public static final DeferredHolder<Fluid, FlowingFluid> EXPERIENCE = REGISTRY.register("experience",
			ExperienceFluid.Source::new);
	public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_EXPERIENCE = REGISTRY.register("flowing_experience",
			ExperienceFluid.Flowing::new);
	public static final DeferredHolder<Fluid, FlowingFluid> VOID = REGISTRY.register("void", VoidFluid.Source::new);
	public static final DeferredHolder<Fluid, FlowingFluid> FLOWING_VOID = REGISTRY.register("flowing_void",
			VoidFluid.Flowing::new);

	@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class FluidsClientSideHandler {
		@SubscribeEvent
		public static void clientSetup(FMLClientSetupEvent event) {
			// Vanta and experience go in the translucent layer so what lies behind them shows
			// through, while void is drawn solid.
			ItemBlockRenderTypes.setRenderLayer(VANTA.get(), RenderType.translucent());
			ItemBlockRenderTypes.setRenderLayer(FLOWING_VANTA.get(), RenderType.translucent());
			ItemBlockRenderTypes.setRenderLayer(EXPERIENCE.get(), RenderType.translucent());
			ItemBlockRenderTypes.setRenderLayer(FLOWING_EXPERIENCE.get(), RenderType.translucent());
			ItemBlockRenderTypes.setRenderLayer(VOID.get(), RenderType.solid());
			ItemBlockRenderTypes.setRenderLayer(FLOWING_VOID.get(), RenderType.solid());
		}
	}
}
