/*
 * Registers three particle types in a deferred register under the "thebrokencontent" namespace;
 * the client provider file later reads them back through these holders.
 */
package com.ralvania.thebrokencontent.init;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ThebrokencontentModParticleTypes {
	/**
	 * The holders below resolve only once this register is attached to the mod event bus and
	 * registration has run, so calling get() earlier fails.
	 */
	public static final DeferredRegister<ParticleType<?>> REGISTRY = DeferredRegister.create(BuiltInRegistries.PARTICLE_TYPE, "thebrokencontent");
	/**
	 * Passing false keeps these particles subject to the client's distance and particle-setting
	 * culling instead of forcing them to always spawn.
	 */
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BANKAI_PARTICLE = REGISTRY.register("bankai", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BANKAI_SHIELD_PARTICLE = REGISTRY.register("bankai_shield", () -> new SimpleParticleType(false));
	public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SMALLER_BANKAI_PARTICLE = REGISTRY.register("smaller_bankai", () -> new SimpleParticleType(false));
}
