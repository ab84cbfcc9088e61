/*
 * Bankai particle that keeps its velocity at full scale (factor 1.0) and the base quad size; all
 * motion, fading and sprite stepping come from BankaiParticle, and its Provider builds one per
 * spawn request from the sprite set it holds.
 */
package com.ralvania.thebrokencontent.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

// Shield and slash particle: keeps the small velocity it is sent with and slows down.
public class BankaiShieldParticle extends BankaiParticle {
	protected BankaiShieldParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		// Example: sent at 0.1 per tick, it moves 0.1 at first and then slows by 0.9 each tick.
		super(world, x, y, z, vx, vy, vz, spriteSet, 1.0, 1.0f);
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public Provider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel world, double x, double y, double z, double vx, double vy, double vz) {
			return new BankaiShieldParticle(world, x, y, z, vx, vy, vz, spriteSet);
		}
	}
}
