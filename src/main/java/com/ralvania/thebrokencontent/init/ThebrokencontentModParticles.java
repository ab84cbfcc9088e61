/*
 * On the client only, this pairs each of the three particle types with the factory that builds its
 * visual, so spawned particles of that type know how to render. It depends on the particle types
 * already being registered when the event fires.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.client.particle.BankaiParticle;
import com.ralvania.thebrokencontent.client.particle.BankaiShieldParticle;
import com.ralvania.thebrokencontent.client.particle.SmallerBankaiParticle;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;

/**
 * Dist.CLIENT keeps this subscriber, and the client particle classes it references, from loading
 * on a dedicated server.
 */
@EventBusSubscriber(modid = "thebrokencontent", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ThebrokencontentModParticles {
	@SubscribeEvent
	public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
		// registerSpriteSet gives each provider a sprite set taken from the particle's JSON
		// definition with the same id, so that definition must exist for the sprites to load.
		event.registerSpriteSet(ThebrokencontentModParticleTypes.BANKAI_PARTICLE.get(), BankaiParticle.Provider::new);
		event.registerSpriteSet(ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get(), BankaiShieldParticle.Provider::new);
		event.registerSpriteSet(ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(), SmallerBankaiParticle.Provider::new);
	}
}
