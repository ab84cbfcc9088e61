/*
 * Defines a hostile mob type whose AI and base stats are set here. registerGoals wires its
 * movement and combat goals, and createAttributes supplies the stat set that the entity registry
 * attaches when attributes are created.
 */
package com.ralvania.thebrokencontent.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// Eyae: a player-like mob that wanders and only fights back when hurt.
public class EyaeEntity extends Monster {
	public EyaeEntity(EntityType<? extends Monster> type, Level world) {
		super(type, world);
		// Killing one drops 10 experience points.
		xpReward = 10;
	}

	@Override
	protected void registerGoals() {
		// Lower priority numbers win when goals compete. Melee needs a target, and the only target
		// source is HurtByTargetGoal below. The false means it does not keep pursuing a target it
		// can no longer see.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false));
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		// 20 health is ten hearts, and 3 damage is one and a half hearts per hit before armour.
		builder = builder.add(Attributes.MAX_HEALTH, 20);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 3);
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.25);
		return builder;
	}
}
