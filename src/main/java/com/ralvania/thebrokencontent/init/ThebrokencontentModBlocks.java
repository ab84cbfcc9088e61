/*
 * Registers the mod's eleven blocks under the thebrokencontent namespace, each entry a supplier
 * that builds its block only when the block registry is filled. The returned DeferredBlock handles
 * are what other registrations look up. For example, the block entity types bind to LILLY_PODIUM,
 * GARRY_PODIUM, CUSTOM_PODIUM and EYES through these handles.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.block.CorruptedBedrockBlock;
import com.ralvania.thebrokencontent.block.CustomPodiumBlock;
import com.ralvania.thebrokencontent.block.ExperienceBlock;
import com.ralvania.thebrokencontent.block.EyesBlock;
import com.ralvania.thebrokencontent.block.FakeCorruptedBedrockBlock;
import com.ralvania.thebrokencontent.block.GarryPodiumBlock;
import com.ralvania.thebrokencontent.block.LillyPodiumBlock;
import com.ralvania.thebrokencontent.block.SoulBottleBlock;
import com.ralvania.thebrokencontent.block.TetoPlushBlock;
import com.ralvania.thebrokencontent.block.VantaBlock;
import com.ralvania.thebrokencontent.block.VoidBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ThebrokencontentModBlocks {
	public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("thebrokencontent");
	/**
	 * Method references such as CorruptedBedrockBlock::new call a no-argument constructor, so
	 * those blocks set their own properties; the lambdas below instead hand in default properties
	 * from BlockBehaviour.Properties.of().
	 */
	public static final DeferredBlock<Block> CORRUPTED_BEDROCK = REGISTRY.register("corrupted_bedrock",
			CorruptedBedrockBlock::new);
	public static final DeferredBlock<Block> FAKE_CORRUPTED_BEDROCK = REGISTRY.register("fake_corrupted_bedrock",
			FakeCorruptedBedrockBlock::new);
	/**
	 * The vanta, experience and void ids match fluids and fluid types, which is allowed because
	 * each registry keeps its own id space. Within this registry a repeated id would be rejected
	 * at registration.
	 */
	public static final DeferredBlock<Block> VANTA = REGISTRY.register("vanta",
			() -> new VantaBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> EXPERIENCE = REGISTRY.register("experience",
			() -> new ExperienceBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> VOID = REGISTRY.register("void",
			() -> new VoidBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> TETO_PLUSH = REGISTRY.register("teto_plush", TetoPlushBlock::new);
	public static final DeferredBlock<Block> LILLY_PODIUM = REGISTRY.register("lilly_podium", LillyPodiumBlock::new);
	public static final DeferredBlock<Block> GARRY_PODIUM = REGISTRY.register("garry_podium", GarryPodiumBlock::new);
	public static final DeferredBlock<Block> SOUL_BOTTLE = REGISTRY.register("soul_bottle", SoulBottleBlock::new);
	public static final DeferredBlock<Block> CUSTOM_PODIUM = REGISTRY.register("custom_podium",
			CustomPodiumBlock::new);
	public static final DeferredBlock<Block> EYES = REGISTRY.register("eyes", EyesBlock::new);
}
