// Stand-in for Minecraft's PathNavigation: inert (pathfinding is not simulated; mobs never walk a path).
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    public boolean moveTo(double x, double y, double z, double speedModifier) { return false; }

    public boolean moveTo(Entity entity, double speedModifier) { return false; }

    public boolean isDone() { return true; }

    public void stop() {
    }

    public void recomputePath() {
    }
}
