// Stand-in for TheBrokenScript's TheBrokenEndEntity: a plain monster type thebrokencontent only recognises.
package net.thebrokenscript.entity.tbe;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TheBrokenEndEntity extends Monster {
    public TheBrokenEndEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }
}
