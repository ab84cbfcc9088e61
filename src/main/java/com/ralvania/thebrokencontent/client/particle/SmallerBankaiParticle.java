/*
 * Bankai particle that keeps its velocity at full scale (factor 1.0) and draws at half the base
 * quad size; motion, fading and sprite stepping all come from BankaiParticle.
 */
package com.ralvania.thebrokencontent.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

// Half-size Bankai spark for slash trails and impact bursts; keeps its velocity and slows down.
public class SmallerBankaiParticle extends BankaiParticle {
	protected SmallerBankaiParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet) {
		// Size 0.5 halves quadSize; factor 1.0 leaves the sent velocity unchanged.
		super(world, x, y, z, vx, vy, vz, spriteSet, 1.0, 0.5f);
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public Provider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel world, double x, double y, double z, double vx, double vy, double vz) {
			return new SmallerBankaiParticle(world, x, y, z, vx, vy, vz, spriteSet);
		}
	}
}
