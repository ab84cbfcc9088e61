/*
 * Declares, for the thebrokencontent namespace, the block entity types that attach per-position
 * data objects to four blocks. Each entry pairs a block entity constructor with the block it may
 * sit on. The builder supplier runs only when the registry is filled, so the block lookups inside
 * it happen after the blocks from ThebrokencontentModBlocks exist.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.block.entity.CustomPodiumBlockEntity;
import com.ralvania.thebrokencontent.block.entity.EyesBlockEntity;
import com.ralvania.thebrokencontent.block.entity.GarryPodiumBlockEntity;
import com.ralvania.thebrokencontent.block.entity.LillyPodiumBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ThebrokencontentModBlockEntities {
	/**
	 * REGISTRY must be attached to the mod event bus before any supplier below runs. Until then
	 * every holder is empty and cannot be resolved.
	 */
	public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister
			.create(Registries.BLOCK_ENTITY_TYPE, "thebrokencontent");
	/**
	 * build(null) passes no data-fixer type.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<LillyPodiumBlockEntity>> LILLY_PODIUM = REGISTRY
			.register("lilly_podium", () -> BlockEntityType.Builder
					.of(LillyPodiumBlockEntity::new, ThebrokencontentModBlocks.LILLY_PODIUM.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GarryPodiumBlockEntity>> GARRY_PODIUM = REGISTRY
			.register("garry_podium", () -> BlockEntityType.Builder
					.of(GarryPodiumBlockEntity::new, ThebrokencontentModBlocks.GARRY_PODIUM.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CustomPodiumBlockEntity>> CUSTOM_PODIUM = REGISTRY
			.register("custom_podium", () -> BlockEntityType.Builder
					.of(CustomPodiumBlockEntity::new, ThebrokencontentModBlocks.CUSTOM_PODIUM.get()).build(null));
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EyesBlockEntity>> EYES = REGISTRY.register(
			"eyes", () -> BlockEntityType.Builder.of(EyesBlockEntity::new, ThebrokencontentModBlocks.EYES.get())
					.build(null));
}
