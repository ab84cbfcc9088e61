/*
 * A cow variant that keeps every vanilla cow behaviour except breeding, which yields a fresh
 * entity of its own registered type.
 */
package com.ralvania.thebrokencontent.entity;

import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.Level;

// A cow with its own look; breeds its own kind. Attributes: Cow.createAttributes().
public class TransgenderCowEntity extends Cow {
	public TransgenderCowEntity(EntityType<? extends Cow> type, Level world) {
		super(type, world);
	}

	@Override
	public TransgenderCowEntity getBreedOffspring(ServerLevel world, AgeableMob partner) {
		// The partner is not consulted; the calf's type comes only from the TRANSGENDER_COW
		// registry entry.
		return ThebrokencontentModEntities.TRANSGENDER_COW.get().create(world);
	}
}
