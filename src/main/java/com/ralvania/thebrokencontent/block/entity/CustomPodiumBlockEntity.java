package com.ralvania.thebrokencontent.block.entity;

import com.ralvania.thebrokencontent.block.CustomPodiumBlock;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlockEntities;
import com.ralvania.thebrokencontent.network.ThebrokencontentModVariables;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

/**
 * Block entity for the Custom Podium.
 *
 * <p><strong>Setup stages:</strong></p>
 * <ol>
 *   <li>{@link SetupStage#NEEDS_EGG} — Right-click with a spawn egg to set the entity type.</li>
 *   <li>{@link SetupStage#NEEDS_SUMMON_ITEM} — Right-click with the desired summon item.</li>
 *   <li>{@link SetupStage#READY} — Right-click with the summon item to start the 3-second summon.</li>
 * </ol>
 *
 * <p>If the summoned entity is a {@link net.minecraft.world.entity.Mob}, it will have
 * {@link Mob#finalizeSpawn} called.</p>
 *
 * <p>The entity stores its podium position via the
 * {@link ThebrokencontentModVariables#PODIUM_POS} data attachment.</p>
 *
 * <p><strong>Cooldown:</strong> Default is {@value DEFAULT_COOLDOWN_TICKS} ticks
 * (15 minutes at 20 TPS). This can be changed per-instance via
 * {@link #setCooldownDuration(long)}.</p>
 *
 * <p>When the cooldown expires, the block's {@code active} blockstate property is set to {@code true}.</p>
 */
public class CustomPodiumBlockEntity extends BlockEntity {

	// [ SETUP STAGE ENUM ]

	/**
	 * Setup stages for the podium before it can be used.
	 */
	public enum SetupStage {
		/** Waiting for the player to right-click with a spawn egg. */
		NEEDS_EGG,
		/** Waiting for the player to right-click with the desired summon item. */
		NEEDS_SUMMON_ITEM,
		/** Ready to summon the entity. Player right-clicks with the summon item to activate. */
		READY
	}

	// [ CONSTANTS ]

	/** Duration of the item float-up animation in ticks (3 seconds). */
	private static final int ANIMATION_DURATION = 60;

	/** Maximum height the item should float up. */
	private static final float FLOAT_HEIGHT = 3.0f;

	/** Default cooldown: 15 minutes = 18 000 ticks at 20 TPS. */
	public static final long DEFAULT_COOLDOWN_TICKS = 18000L;

	// [ FIELDS ]

	/** Current setup stage of this podium. */
	private SetupStage setupStage = SetupStage.NEEDS_EGG;

	/**
	 * The entity type registry ID to summon (e.g. "minecraft:zombie").
	 * Null until {@link #setEgg(ItemStack)} is called successfully.
	 */
	private ResourceLocation entityTypeId = null;

	/** The item to use as the summon activator. Set during NEEDS_SUMMON_ITEM stage. */
	private ItemStack summonItem = ItemStack.EMPTY;

	/** True while the item-float animation is playing. */
	private boolean animating = false;

	/** Current tick within the animation. */
	private int animationTick = 0;

	/** UUID of the ItemDisplay entity used for the floating-item animation. */
	private UUID displayEntityUUID = null;

	/** Game-time tick at which the cooldown expires. -1 means ready. */
	private long cooldownEndTime = -1L;

	/**
	 * Configurable cooldown duration in ticks.
	 * Defaults to {@value DEFAULT_COOLDOWN_TICKS} (15 minutes).
	 * Can be changed at runtime via {@link #setCooldownDuration(long)}.
	 */
	private long cooldownDuration = DEFAULT_COOLDOWN_TICKS;

	// [ CONSTRUCTOR ]

	/**
	 * Constructs a new {@code CustomPodiumBlockEntity} for the given position and state.
	 *
	 * @param pos   the block position this entity occupies
	 * @param state the block state at this position
	 */
	public CustomPodiumBlockEntity(BlockPos pos, BlockState state) {
		super(ThebrokencontentModBlockEntities.CUSTOM_PODIUM.get(), pos, state);
	}

	// [ PUBLIC API ]

	/**
	 * Returns the current setup stage of this podium.
	 *
	 * @return the current {@link SetupStage}
	 */
	public SetupStage getSetupStage() {
		return setupStage;
	}

	/**
	 * Reads the entity type from the given spawn egg and advances to {@link SetupStage#NEEDS_SUMMON_ITEM}.
	 * Does nothing if the item is not a {@link SpawnEggItem}.
	 *
	 * @param egg the spawn egg item stack used to identify the entity type
	 */
	public void setEgg(ItemStack egg) {
		// A non-egg leaves the stage unchanged, so the podium keeps waiting for an egg.
		if (!(egg.getItem() instanceof SpawnEggItem spawnEgg))
			return;
		// Kept as a registry id, which saves as a plain string.
		entityTypeId = EntityType.getKey(spawnEgg.getType(egg));
		setupStage = SetupStage.NEEDS_SUMMON_ITEM;
		setChanged();
	}

	/**
	 * Stores the given item as the summon activator and advances to {@link SetupStage#READY}.
	 * A single-item copy is stored.
	 *
	 * @param item the item to use as the summon trigger
	 */
	public void setSummonItem(ItemStack item) {
		// A one-item copy, so later changes to the player's stack never reach the stored item.
		ItemStack copy = item.copy();
		copy.setCount(1);
		this.summonItem = copy;
		this.setupStage = SetupStage.READY;
		setChanged();
	}

	/**
	 * Returns {@code true} if the given item matches the stored summon item.
	 * Comparison is by item type only.
	 *
	 * @param stack the item stack to test
	 * @return {@code true} if this item is the configured summon trigger
	 */
	public boolean isSummonItem(ItemStack stack) {
		// Only the item type counts; names and other components on either stack are ignored.
		return ItemStack.isSameItem(stack, summonItem);
	}

	/**
	 * Starts the item-float-up animation.
	 * The server-side {@link #tick()} method drives the animation forward.
	 */
	public void startAnimation() {
		// Restarts from tick 0 even if an animation is already running.
		animationTick = 0;
		animating = true;
		setChanged();
	}

	/**
	 * Tick. Handles:
	 * <ul>
	 *   <li>Cooldown expiry (clears cooldown and marks block active/ready).</li>
	 *   <li>Item float-up animation (server side).</li>
	 *   <li>Particle ring effect around the floating item.</li>
	 *   <li>Entity spawning on animation completion.</li>
	 * </ul>
	 */
	public void tick() {
		// There is no level until the block entity is placed or loaded.
		if (level == null)
			return;

		// Handle cooldown expiry — transition block to active (ready) state.
		if (cooldownEndTime > 0 && level.getGameTime() >= cooldownEndTime) {
			cooldownEndTime = -1L;
			level.setBlock(worldPosition, getBlockState().setValue(CustomPodiumBlock.ACTIVE, true), 3);
			setChanged();
		}

		if (!animating)
			return;

		// The animation runs only on the server; client ticks stop after the cooldown check.
		if (!(level instanceof ServerLevel sl))
			return;

		animationTick++;
		// Example: tick 30 of 60 gives progress 0.5 and a height of 1.5 blocks.
		float progress = animationTick / (float) ANIMATION_DURATION;
		float currentHeight = progress * FLOAT_HEIGHT;

		// Spawn the ItemDisplay entity on the first animation tick.
		if (animationTick == 1) {
			Display.ItemDisplay display = new Display.ItemDisplay(EntityType.ITEM_DISPLAY, sl);
			display.setPos(worldPosition.getX() + 0.5, worldPosition.getY() + 1.5, worldPosition.getZ() + 0.5);
			CompoundTag tag = new CompoundTag();
			// Saving first fills the tag with the display's current data, so load changes only the
			// item and billboard.
			display.save(tag);
			tag.put("item", summonItem.save(sl.registryAccess()));
			tag.putString("billboard", "center");
			display.load(tag);
			sl.addFreshEntity(display);
			displayEntityUUID = display.getUUID();
		}

		// Update the ItemDisplay position each tick.
		if (displayEntityUUID != null) {
			// getEntity gives null if the display is gone or unloaded, and then it is simply not
			// moved.
			Entity entity = sl.getEntity(displayEntityUUID);
			if (entity instanceof Display.ItemDisplay display)
				display.setPos(worldPosition.getX() + 0.5, worldPosition.getY() + 1.5 + currentHeight, worldPosition.getZ() + 0.5);
		}

		// Animation finished — spawn the entity and clean up.
		if (animationTick >= ANIMATION_DURATION)
			finishAnimation(sl);

		// Spawn a ring of particles orbiting the item while it floats up.
		// Shrinks from radius 1.5 to 0 as height near the top.
		if (animationTick <= ANIMATION_DURATION) {
			float ParitcleProgress = animationTick / (float) ANIMATION_DURATION;
			int numParticles = 8;
			// The radius stays 1.5 for the first half, then shrinks linearly: progress 0.75 gives
			// 0.75, and progress 1.0 gives 0.
			double radius = ParitcleProgress < 0.5f ? 1.5 : 1.5 - (ParitcleProgress - 0.5) * 3.0;
			double itemY = worldPosition.getY() + 1.5 + currentHeight;
			for (int i = 0; i < numParticles; i++) {
				// Eight particles 45 degrees apart, with the ring turning 0.1 radians per tick.
				double angle = (2.0 * Math.PI / numParticles) * i + animationTick * 0.1;
				double x = worldPosition.getX() + 0.5 + Math.cos(angle) * radius;
				double z = worldPosition.getZ() + 0.5 + Math.sin(angle) * radius;
				// Particles climb from the podium base toward the item. At progress 0.5 the item
				// is 3 blocks up and the ring is at 1.5.
				double y = worldPosition.getY() + (itemY - worldPosition.getY()) * ParitcleProgress;
				sl.sendParticles(ParticleTypes.PORTAL, x, y, z, 1, 0, 0, 0, 0.01);
			}
		}
	}

	/**
	 * Completes the animation: removes the display entity and spawns the configured entity type.
	 * If the entity is a {@link Mob}, {@link Mob#finalizeSpawn} is called.
	 *
	 * @param sl the server level to operate on
	 */
	private void finishAnimation(ServerLevel sl) {
		// Remove the floating ItemDisplay.
		if (displayEntityUUID != null) {
			Entity entity = sl.getEntity(displayEntityUUID);
			if (entity != null)
				entity.discard();
			displayEntityUUID = null;
		}

		// Spawn the configured entity type above the podium.
		if (entityTypeId != null) {
			// An id no longer in the registry spawns nothing, but the animation state is still
			// reset.
			EntityType<?> entityType = BuiltInRegistries.ENTITY_TYPE
					.getOptional(entityTypeId)
					.orElse(null);

			Entity entity = entityType != null ? entityType.create(sl) : null;
			if (entity != null) {
				// Position the entity above the podium.
				entity.moveTo(worldPosition.getX() + 0.5, worldPosition.getY() + 1.5 + FLOAT_HEIGHT, worldPosition.getZ() + 0.5, 0, 0);

				if (entity instanceof Mob mob)
					mob.finalizeSpawn(sl, sl.getCurrentDifficultyAt(worldPosition), MobSpawnType.MOB_SUMMONED, null);

				// Store this podium's position on the entity so its death / despawn can be traced back here.
				entity.setData(ThebrokencontentModVariables.PODIUM_POS.get(), Optional.of(worldPosition));

				// Twenty crit particles at that same point, each with a random spread of up to
				// 0.25 blocks per axis.
				for (int i = 0; i < 20; i++) {
					double ox = 0 + (sl.random.nextDouble() - 0.5) * 0.5;
					double oy = 0 + (sl.random.nextDouble() - 0.5) * 0.5;
					double oz = 0 + (sl.random.nextDouble() - 0.5) * 0.5;

					Vec3 topPos = (Vec3.atBottomCenterOf(worldPosition)).add(0, 4.5, 0);
					sl.sendParticles(ParticleTypes.CRIT, topPos.x, topPos.y, topPos.z, 1, ox, oy, oz, 0.1);
				}

				sl.addFreshEntity(entity);
			}
		}

		// Reset animation state.
		animating = false;
		animationTick = 0;
		setChanged();
	}

	/**
	 * Called when the entity spawned by this podium dies or despawns.
	 * Starts the cooldown timer.
	 */
	public void onEntityGone() {
		if (level == null)
			return;
		// The cooldown counts from when the entity is gone, using the duration set at that moment.
		cooldownEndTime = level.getGameTime() + cooldownDuration;
		setChanged();
	}

	/** Returns {@code true} if the podium is currently on cooldown. */
	public boolean isOnCooldown() {
		// With cooldownEndTime at -1 or 0, this is always false.
		return level != null && level.getGameTime() < cooldownEndTime;
	}

	/**
	 * Returns how many ticks remain until the cooldown expires.
	 * Returns 0 if not on cooldown.
	 */
	public long getCooldownTick() {
		if (level == null)
			return 0L;
		// Clamped, so -1 or a past end time reports 0.
		return Math.max(0L, cooldownEndTime - level.getGameTime());
	}

	/**
	 * Returns the configured cooldown duration in ticks.
	 *
	 * @return cooldown duration in ticks
	 */
	public long getCooldownDuration() {
		return cooldownDuration;
	}

	/**
	 * Sets the cooldown duration in ticks. Takes effect on the next death/despawn.
	 *
	 * @param ticks the duration in ticks (e.g. 36000 for 30 minutes)
	 */
	public void setCooldownDuration(long ticks) {
		// Not range-checked. A value of 0 ends the cooldown at once, and the next tick sets ACTIVE
		// back to true.
		this.cooldownDuration = ticks;
		setChanged();
	}

	/**
	 * Gets the registry ID of the entity this podium will summon.
	 */
	public ResourceLocation getEntityTypeId() {
		return entityTypeId;
	}

	/**
	 * Sets the entity type ID directly.
	 */
	public void setEntityTypeId(ResourceLocation id) {
		this.entityTypeId = id;
		setChanged();
	}

	// [ NBT ]

	/**
	 * Serializes this block entity to NBT.
	 *
	 * @param tag      the target NBT tag
	 * @param registries the holder lookup provider
	 */
	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		// Absent fields are left out, and loadAdditional keeps its defaults for them.
		if (entityTypeId != null)
			tag.putString("EntityTypeId", entityTypeId.toString());
		if (!summonItem.isEmpty())
			tag.put("SummonItem", summonItem.save(registries));
		if (displayEntityUUID != null)
			tag.putUUID("DisplayEntityUUID", displayEntityUUID);
		// The stage is stored by enum name, so renaming a constant turns old saves back to
		// NEEDS_EGG on load.
		tag.putString("SetupStage", setupStage.name());
		tag.putBoolean("Animating", animating);
		tag.putInt("AnimationTick", animationTick);
		tag.putLong("CooldownEndTime", cooldownEndTime);
		tag.putLong("CooldownDuration", cooldownDuration);
	}

	/**
	 * Deserializes this block entity from NBT.
	 * Restores entity type ID, summon item, animation state, and cooldown.
	 *
	 * @param tag      the source NBT tag
	 * @param registries the holder lookup provider
	 */
	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		if (tag.contains("EntityTypeId"))
			entityTypeId = ResourceLocation.tryParse(tag.getString("EntityTypeId"));
		if (tag.contains("SummonItem"))
			summonItem = ItemStack.parse(registries, tag.getCompound("SummonItem")).orElse(ItemStack.EMPTY);
		if (tag.contains("DisplayEntityUUID"))
			displayEntityUUID = tag.getUUID("DisplayEntityUUID");
		if (tag.contains("SetupStage")) {
			try {
				setupStage = SetupStage.valueOf(tag.getString("SetupStage"));
			} catch (IllegalArgumentException e) {
				setupStage = SetupStage.NEEDS_EGG;
			}
		}
		// Missing keys read as false and 0, so an old save loads idle with no cooldown.
		animating = tag.getBoolean("Animating");
		animationTick = tag.getInt("AnimationTick");
		cooldownEndTime = tag.getLong("CooldownEndTime");
		// Saves without a duration fall back to the 15-minute default.
		cooldownDuration = tag.contains("CooldownDuration") ? tag.getLong("CooldownDuration") : DEFAULT_COOLDOWN_TICKS;
	}
}
