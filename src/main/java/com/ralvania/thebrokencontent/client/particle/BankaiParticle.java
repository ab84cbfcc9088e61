/*
 * Client particle base for the Bankai family. The constructor scales the given velocity once by a
 * speed factor, sets friction 0.9 with no gravity or collision, picks a 20 to 29 tick life and
 * scales the quad; tick then steps through the sprite set by age so the look follows remaining
 * life. Provider is the factory the particle engine calls, and subclasses reuse the constructor
 * with other factors.
 */
package com.ralvania.thebrokencontent.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

// Bankai aura speck: hangs in place (the aura sends it with speed 50, which is damped away) and fades through its sprites.
public class BankaiParticle extends TextureSheetParticle {
	private final SpriteSet spriteSet;

	protected BankaiParticle(ClientLevel world, double x, double y, double z, double vx, double vy, double vz, SpriteSet spriteSet,
			double speedFactor, float size) {
		super(world, x, y, z);
		this.spriteSet = spriteSet;
		// Scaling happens once: the Provider's 0.001 turns a speed of 50 into 0.05 per tick.
		this.xd = vx * speedFactor;
		this.yd = vy * speedFactor;
		this.zd = vz * speedFactor;
		// Velocity is multiplied by 0.9 each tick: 0.05 falls to about 0.006 after 20 ticks.
		this.friction = 0.9f;
		this.gravity = 0;
		this.hasPhysics = false;
		// nextInt(10) yields 0 to 9, so the lifetime is 20 to 29 ticks.
		this.lifetime = 20 + this.random.nextInt(10);
		this.quadSize *= size;
		// Picks the first frame now so the particle is not drawn before a sprite is set.
		this.setSpriteFromAge(spriteSet);
	}

	@Override
	public ParticleRenderType getRenderType() {
		return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
	}

	@Override
	public void tick() {
		super.tick();
		// super.tick removes the particle once its age passes lifetime; the sprite update is
		// skipped for one just removed.
		if (!this.removed)
			this.setSpriteFromAge(this.spriteSet);
	}

	public static class Provider implements ParticleProvider<SimpleParticleType> {
		private final SpriteSet spriteSet;

		public Provider(SpriteSet spriteSet) {
			this.spriteSet = spriteSet;
		}

		@Override
		public Particle createParticle(SimpleParticleType type, ClientLevel world, double x, double y, double z, double vx, double vy, double vz) {
			return new BankaiParticle(world, x, y, z, vx, vy, vz, spriteSet, 0.001, 1.5f);
		}
	}
}
