// Stand-in for Minecraft's Mob: goals, target, navigation and look control of an AI-driven entity.
package net.minecraft.world.entity;

import javax.annotation.Nullable;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected PathNavigation navigation = new PathNavigation();
    private final Sensing sensing;
    protected int xpReward;
    @Nullable private LivingEntity target;
    private boolean persistenceRequired;
    private int ambientSoundTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        sensing = new Sensing(this);
        if (level != null && !level.isClientSide) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() {
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && random.nextInt(1000) < ambientSoundTime++) {
            ambientSoundTime = -80;
            makeSound(getAmbientSound());
        }
    }

    @Override
    protected void serverAiStep() {
        // Minecraft calls checkDespawn from the level's entity loop, and its serverAiStep also
        // ticks sensing, navigation, move and jump control, none of which this stub ticks.
        checkDespawn();
        targetSelector.tick();
        goalSelector.tick();
        customServerAiStep();
        lookControl.tick();
    }

    protected void customServerAiStep() {
    }

    @Nullable
    protected SoundEvent getAmbientSound() { return null; }

    @Nullable
    public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity target) { this.target = target; }

    public LookControl getLookControl() { return lookControl; }

    public PathNavigation getNavigation() { return navigation; }

    public Sensing getSensing() { return sensing; }

    // pathfinding is inert, so maluses have no effect
    public void setPathfindingMalus(PathType type, float malus) {
    }

    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        // The box grows 0.83 on every axis, while Minecraft widens the attack box only
        // horizontally.
        return getBoundingBox().inflate(0.83).intersects(target.getBoundingBox());
    }

    public boolean doHurtTarget(Entity target) {
        // Only attack damage is dealt; Minecraft also applies knockback and weapon enchantments.
        return target.hurt(damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
        // Returned unchanged; Minecraft also rolls a follow-range bonus and left-handedness here.
        return spawnGroupData;
    }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean removeWhenFarAway(double distanceToClosestPlayer) { return true; }

    // far from every player (beyond 128 blocks) and not persistent: gone
    @Override
    public void checkDespawn() {
        if (persistenceRequired) return;
        Player nearest = level().getNearestPlayer(this, -1.0);
        if (nearest != null) {
            double d = nearest.distanceToSqr(this);
            if (d > 128 * 128 && removeWhenFarAway(d)) discard();
        }
    }
}
