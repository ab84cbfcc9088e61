/*
 * Declares the mod's blocks in one deferred block register for the "thebrokencontent" namespace.
 * Each constant is a handle whose block is built only when the register fills the block registry,
 * so calling get() on a handle before then cannot return a block.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.block.CorruptedBedrockBlock;
import com.ralvania.thebrokencontent.block.ExperienceBlock;
import com.ralvania.thebrokencontent.block.FakeCorruptedBedrockBlock;
import com.ralvania.thebrokencontent.block.InkBlock;
import com.ralvania.thebrokencontent.block.TetoPlushBlock;
import com.ralvania.thebrokencontent.block.VantaBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ThebrokencontentModBlocks {
	/**
	 * Each entry below is keyed by this namespace plus its name, for example
	 * "thebrokencontent:vanta", so names must be unique within this register.
	 */
	public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("thebrokencontent");
	/**
	 * The class constructor is passed directly as the factory, so any properties this block uses
	 * come from inside that class.
	 */
	public static final DeferredBlock<Block> CORRUPTED_BEDROCK = REGISTRY.register("corrupted_bedrock", CorruptedBedrockBlock::new);
	public static final DeferredBlock<Block> FAKE_CORRUPTED_BEDROCK = REGISTRY.register("fake_corrupted_bedrock", FakeCorruptedBedrockBlock::new);
	/**
	 * These three blocks receive default properties built here instead.
	 */
	public static final DeferredBlock<Block> VANTA = REGISTRY.register("vanta", () -> new VantaBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> EXPERIENCE = REGISTRY.register("experience", () -> new ExperienceBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> INK = REGISTRY.register("ink", () -> new InkBlock(BlockBehaviour.Properties.of()));
	public static final DeferredBlock<Block> TETO_PLUSH = REGISTRY.register("teto_plush", TetoPlushBlock::new);

}
