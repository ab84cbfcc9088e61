// Stand-in for Minecraft's Sheep: only its type (thebrokencontent targets it by class).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft also sets the lamb's wool colour from both parents.
     */
    @Override
    public Sheep getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Sheep) getType().create(level); }
}
