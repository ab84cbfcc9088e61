/*
 * Hostile mob that melees its target, wanders when idle and looks at nearby players. The target
 * selector retaliates against attackers first and otherwise hunts the nearest visible player. Each
 * instance holds the Blade of Redemption from construction, and createAttributes supplies health,
 * damage, speed and follow range for the type.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// Blade (Wren Oak): a player-like night spawn carrying the Blade of Redemption.
public class BladeEntity extends Monster {
	public BladeEntity(EntityType<? extends Monster> type, Level world) {
		super(type, world);
		// Base experience dropped when a player kills it.
		xpReward = 20;
		// Natural spawns skip finalizeSpawn, so the weapon is given here.
		setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ThebrokencontentModItems.BLADE_OF_REDEMPTION.get()));
	}

	@Override
	protected void registerGoals() {
		// Lower numbers win: with a target, melee at 1.2 times speed takes over from strolling and
		// looking; false means it does not keep pathing to a target it cannot see.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2, false));
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 0.8));
		this.goalSelector.addGoal(3, new LookAtPlayerGoal(this, Player.class, 8.0F));
		// Retaliation comes before player hunting, so whoever hurt it becomes the target.
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		// true requires line of sight before a player is picked.
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		// 40 health is twenty hearts.
		builder = builder.add(Attributes.MAX_HEALTH, 40);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 8);
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		// Targets are found and followed only within 32 blocks.
		builder = builder.add(Attributes.FOLLOW_RANGE, 32);
		return builder;
	}
}
