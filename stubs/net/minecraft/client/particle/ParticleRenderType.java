// Stand-in for Minecraft's ParticleRenderType: how a particle is batched for drawing.
package net.minecraft.client.particle;

public enum ParticleRenderType {
    PARTICLE_SHEET_TRANSLUCENT
}
