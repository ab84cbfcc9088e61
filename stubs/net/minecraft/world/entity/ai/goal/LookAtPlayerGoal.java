// Stand-in for Minecraft's LookAtPlayerGoal: inert (vanilla idle behaviour).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        setFlags(EnumSet.of(Flag.LOOK));
    }

    /**
     * This never starts; Minecraft's goal sometimes turns the mob toward a nearby entity.
     */
    @Override
    public boolean canUse() { return false; }
}
