package com.ralvania.thebrokencontent.item;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class DeployableCircuit extends Item {
	// Creates the circuit entity at a position; set by the integration that provides it, none in this build
	public static BiFunction<Level, BlockPos, Entity> CIRCUIT_SPAWNER;

	public DeployableCircuit(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		Level level = context.getLevel();
		if (level.isClientSide() || CIRCUIT_SPAWNER == null)
			return InteractionResult.PASS;
		Entity entity = CIRCUIT_SPAWNER.apply(level, context.getClickedPos().relative(context.getClickedFace()));
		if (entity == null)
			return InteractionResult.PASS;
		level.addFreshEntity(entity);
		if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild)
			context.getItemInHand().shrink(1);
		return InteractionResult.SUCCESS;
	}
}
