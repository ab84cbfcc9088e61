/*
 * Plays a wither break-block sound at a living entity's position and kills it. Returns false only
 * when the entity is null.
 */
package com.ralvania.thebrokencontent.procedures;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Death {
	public static boolean execute(Entity entity) {
		if (entity == null)
			return false;
		if (entity.isAlive()) {
			Level world = entity.level();
			world.playSound(null, entity.getX(), entity.getY(), entity.getZ(),
					SoundEvents.WITHER_BREAK_BLOCK, SoundSource.HOSTILE, 1, 1);
			entity.kill();
			// If the entity is still alive after kill(), its health is set to zero as well, but
			// only when it is a LivingEntity.
			if (entity.isAlive() && entity instanceof LivingEntity livingEntity)
				livingEntity.setHealth(0);
		}
		return true;
	}
}
