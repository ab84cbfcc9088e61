// Stand-in for BrokenCore's RandomEvent: a weighted event that BrokenCore runs for a player.
package net.thebrokenscript.brokencore.api.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public abstract class RandomEvent {
    private final float weight;

    public RandomEvent(float weight) {
        this.weight = weight;
    }

    public float getWeight() { return weight; }

    public abstract void execute(ServerLevel level, ServerPlayer player, Vec3 pos);
}
