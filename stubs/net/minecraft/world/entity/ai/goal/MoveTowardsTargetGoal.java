// Stand-in for Minecraft's MoveTowardsTargetGoal: inert (pathfinding is not simulated).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class MoveTowardsTargetGoal extends Goal {
    public MoveTowardsTargetGoal(PathfinderMob mob, double speedModifier, float within) {
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() { return false; }
}
