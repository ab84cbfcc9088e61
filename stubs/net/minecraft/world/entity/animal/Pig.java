// Stand-in for Minecraft's Pig: only its type (thebrokencontent targets it by class).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    @Override
    public Pig getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Pig) getType().create(level); }
}
