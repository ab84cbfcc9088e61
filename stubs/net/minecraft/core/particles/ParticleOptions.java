// Stand-in for Minecraft's ParticleOptions: only what thebrokencontent calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
