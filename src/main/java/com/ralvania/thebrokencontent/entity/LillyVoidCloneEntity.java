/*
 * A summoned hostile mob that hunts players and keeps its summoner's UUID so it counts that entity
 * as an ally. It saves the UUID with the entity, so the alliance survives a reload. Until
 * setSummoner is called, summoner stays null and only the default alliance rules apply.
 */
package com.ralvania.thebrokencontent.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

// A void copy of Lilly summoned by Lilith The Destroyer: it fights on her side.
public class LillyVoidCloneEntity extends Monster {
	/**
	 * Null until setSummoner runs or a save containing the Summoner key is loaded.
	 */
	private UUID summoner = null;

	public LillyVoidCloneEntity(EntityType<? extends Monster> type, Level world) {
		super(type, world);
		// Gives no experience when killed.
		xpReward = 0;
	}

	public void setSummoner(UUID summoner) {
		this.summoner = summoner;
	}

	@Override
	protected void registerGoals() {
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 2.0, false));
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 0.8));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		// Runs only when no retaliation target is set. It picks the nearest player, and the true
		// requires line of sight.
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	// Never turns on the one who summoned it (targeting skips allies).
	@Override
	public boolean isAlliedTo(Entity entity) {
		// With summoner null, equals(null) is false, so the result falls through to the default
		// team check.
		return entity.getUUID().equals(summoner) || super.isAlliedTo(entity);
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Writes the key only when set, so an unsummoned clone saves nothing here and reloads with
		// summoner still null.
		if (summoner != null)
			tag.putUUID("Summoner", summoner);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		// The key must match the one written above; a missing key leaves the field untouched.
		if (tag.hasUUID("Summoner"))
			summoner = tag.getUUID("Summoner");
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.4);
		builder = builder.add(Attributes.MAX_HEALTH, 20);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 10);
		// Follow range 32 is how far, in blocks, its target goals search for a player.
		builder = builder.add(Attributes.FOLLOW_RANGE, 32);
		return builder;
	}
}
