/*
 * Declares every sound event the mod plays, each as a deferred holder in one register under the
 * "thebrokencontent" namespace. Each entry is registered under an id and builds its SoundEvent
 * from a location with the same path. Other code plays a sound by calling get() on its holder.
 * That only works after this register has been attached to the mod event bus and registration has
 * run.
 */
package com.ralvania.thebrokencontent.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ThebrokencontentModSounds {
	/**
	 * Every registration below must keep its register name and its fromNamespaceAndPath path
	 * identical; otherwise the registry key and the event's own location would name different
	 * sounds.
	 */
	public static final DeferredRegister<SoundEvent> REGISTRY = DeferredRegister.create(Registries.SOUND_EVENT, "thebrokencontent");
	/**
	 * Paths may contain dots, so this nested-looking id is a single flat key that a matching
	 * sounds.json entry must use verbatim. createVariableRangeEvent scales how far the sound
	 * carries with its volume. At volume 1 it is heard up to 16 blocks. At volume 2 the range
	 * becomes 16 × 2 = 32 blocks.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> CHEST_HUNT = REGISTRY.register("entity.chestimpersonator.hunt",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "entity.chestimpersonator.hunt")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY_THEME2 = REGISTRY.register("lilly_theme2",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly_theme2")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY_LOOP = REGISTRY.register("lilly_loop",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly_loop")));
	/**
	 * The intro, loop and outro ids are separate events, so any sequencing between them has to be
	 * done by the code that plays them.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY_OUTRO = REGISTRY.register("lilly_outro", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly_outro")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY_INTRO = REGISTRY.register("lilly_intro", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly_intro")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BLACK_KNIFE = REGISTRY.register("black_knife",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "black_knife")));
	public static final DeferredHolder<SoundEvent, SoundEvent> BATTLE_START = REGISTRY.register("battle_start",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "battle_start")));
	public static final DeferredHolder<SoundEvent, SoundEvent> PARRY = REGISTRY.register("parry",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "parry")));
	/**
	 * The field name drops the "garry_" prefix that the id keeps, so search by the string id
	 * rather than the field name when matching this entry to its asset.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> DRONE = REGISTRY.register("garry_drone",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "garry_drone")));
	public static final DeferredHolder<SoundEvent, SoundEvent> FOXY_JUMPSCARE = REGISTRY.register("foxy_jumpscare",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "foxy_jumpscare")));
	public static final DeferredHolder<SoundEvent, SoundEvent> GURGLE = REGISTRY.register("garry_gurgle",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "garry_gurgle")));
	public static final DeferredHolder<SoundEvent, SoundEvent> ROAR = REGISTRY.register("garry_roar",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "garry_roar")));
	public static final DeferredHolder<SoundEvent, SoundEvent> DEATH = REGISTRY.register("garry_death",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "garry_death")));
	/**
	 * Like the others, this holder is created when the class loads, but its SoundEvent is only
	 * built when the register fires.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> TETO = REGISTRY.register("teto", () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "teto")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY2_INTRO = REGISTRY.register("lilly2_intro",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly2_intro")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY2_LOOP = REGISTRY.register("lilly2_loop",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly2_loop")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY2_OUTRO = REGISTRY.register("lilly2_outro",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly2_outro")));
	public static final DeferredHolder<SoundEvent, SoundEvent> LILLY2_THEME = REGISTRY.register("lilly2_theme",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lilly2_theme")));
	public static final DeferredHolder<SoundEvent, SoundEvent> DOUBLE_JUMP = REGISTRY.register("double_jump",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "double_jump")));
	/**
	 * Adding a sound means adding one more holder here with a matching path, plus an asset entry
	 * under the same key; the register picks up new fields without further wiring.
	 */
	public static final DeferredHolder<SoundEvent, SoundEvent> LEGO_BREAKING = REGISTRY.register("lego_breaking",
			() -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "lego_breaking")));
}
