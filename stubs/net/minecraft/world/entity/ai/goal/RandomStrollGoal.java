// Stand-in for Minecraft's RandomStrollGoal: inert (pathfinding is not simulated).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class RandomStrollGoal extends Goal {
    public RandomStrollGoal(PathfinderMob mob, double speedModifier) {
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() { return false; }
}
