// Stand-in for Minecraft's TargetGoal: keeps a mob's target while it stays valid.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;

    protected TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
    }

    protected double getFollowDistance() { return mob.getAttributeValue(Attributes.FOLLOW_RANGE); }

    // alive, attackable, in range and (if required) seen
    protected boolean isValidTarget(LivingEntity target) {
        return target != mob && !mob.isAlliedTo(target) && target.isAlive() && !target.isSpectator() && !(target instanceof Player p && p.isCreative())
            && mob.distanceToSqr(target) <= getFollowDistance() * getFollowDistance()
            && (!mustSee || mob.getSensing().hasLineOfSight(target));
    }

    /**
     * Losing sight ends the goal at once here; Minecraft's TargetGoal keeps an unseen target for a
     * grace period of ticks.
     */
    @Override
    public boolean canContinueToUse() {
        LivingEntity target = mob.getTarget();
        return target != null && isValidTarget(target);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}
