// Stand-in for Minecraft's Chicken: only its type (thebrokencontent targets it by class).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }

    @Override
    public Chicken getBreedOffspring(ServerLevel level, AgeableMob partner) { return (Chicken) getType().create(level); }
}
