// Stand-in for Minecraft's ParticleTypes: the vanilla particles thebrokencontent uses, registered as minecraft:<id>.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class ParticleTypes {
    public static final SimpleParticleType CLOUD = register("cloud");
    public static final SimpleParticleType CRIT = register("crit");
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType ENCHANTED_HIT = register("enchanted_hit");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType POOF = register("poof");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");
    public static final SimpleParticleType SWEEP_ATTACK = register("sweep_attack");

    private static SimpleParticleType register(String id) {
        // The flag is false for all ten and the ParticleType stub drops it, while Minecraft keeps
        // it for getOverrideLimiter.
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, new SimpleParticleType(false));
    }
}
