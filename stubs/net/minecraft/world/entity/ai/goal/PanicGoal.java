// Stand-in for Minecraft's PanicGoal: inert (pathfinding is not simulated).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class PanicGoal extends Goal {
    public PanicGoal(PathfinderMob mob, double speedModifier) {
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() { return false; }
}
