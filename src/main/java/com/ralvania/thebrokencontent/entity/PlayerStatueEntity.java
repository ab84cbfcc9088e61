/*
 * Defines a motionless mob that stands in for a player. It has no goals, and its look control
 * ignores ticks. A player profile's UUID and name are held in two synced string entries so clients
 * receive them, and a GameProfile built from them is cached. On its first server-side join without
 * a profile, the mob takes a name from the persistent "ProfileName" tag or from its custom name
 * and resolves it through the server's profile cache. The hasCheckedNameTag flag is saved, so that
 * lookup happens only once. Creative-mode players can put armour on it or take armour off by
 * clicking.
 */
package com.ralvania.thebrokencontent.entity;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

@EventBusSubscriber
public class PlayerStatueEntity extends Monster {
	/**
	 * Stored as strings with an empty default, so an empty UUID means no profile is set.
	 */
	private static final EntityDataAccessor<String> DATA_PROFILE_UUID = SynchedEntityData
			.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<String> DATA_PROFILE_NAME = SynchedEntityData
			.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);

	/**
	 * Rebuilt lazily from the synced strings, which is how clients get a profile object.
	 */
	private GameProfile cachedProfile = null;
	private boolean hasCheckedNameTag = false;

	public PlayerStatueEntity(EntityType<? extends Monster> type, Level world) {
		super(type, world);
		this.xpReward = 0;
		this.refreshDimensions();
		this.setPersistenceRequired();
		this.lookControl = new LookControl(this) {
			@Override
			public void tick() {
				// Completely stiff
			}
		};
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_PROFILE_UUID, "");
		builder.define(DATA_PROFILE_NAME, "");
	}

	/**
	 * With no goals and the stiff look control, the mob never moves or turns by itself.
	 */
	@Override
	protected void registerGoals() {
		// No goals - frozen in place
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20.0D).add(Attributes.ATTACK_DAMAGE, 12.0D)
				.add(Attributes.MOVEMENT_SPEED, 0.3F).add(Attributes.STEP_HEIGHT, 2.2D)
				.add(Attributes.FOLLOW_RANGE, 32.0D);
	}

	@Override
	public InteractionResult interactAt(Player player, Vec3 hitVec, InteractionHand hand) {
		// Spectators get SUCCESS without any change to the statue.
		if (player.isSpectator()) {
			return InteractionResult.SUCCESS;
		}

		if (!player.isCreative()) {
			return InteractionResult.PASS;
		}

		ItemStack held = player.getItemInHand(hand);
		// With an empty hand, the slot is chosen by click height. Otherwise it is the slot the
		// held item would be equipped into.
		EquipmentSlot targetSlot = held.isEmpty() ? getClickedSlot(hitVec) : getEquipmentSlotForItem(held);

		// Any slot that is not an armour slot, such as a hand, leaves the interaction to other
		// handlers.
		if (targetSlot == null || targetSlot.getType() != EquipmentSlot.Type.HUMANOID_ARMOR) {
			return InteractionResult.PASS;
		}

		if (this.level().isClientSide()) {
			// The client only reports CONSUME. The actual swap happens on the server.
			return InteractionResult.CONSUME;
		}

		ItemStack currentlyWorn = this.getItemBySlot(targetSlot);

		if (held.isEmpty()) {
			if (currentlyWorn.isEmpty())
				return InteractionResult.PASS;
			// Taking armour off puts a copy into the inventory and empties the slot. Clicking an
			// empty slot with an empty hand passes.
			player.getInventory().add(currentlyWorn.copy());
			this.setItemSlot(targetSlot, ItemStack.EMPTY);
		} else {
			// Only one item of the held stack is equipped. Any armour the statue was already
			// wearing goes back to the player.
			this.setItemSlot(targetSlot, held.copyWithCount(1));
			if (!player.isCreative())
				held.shrink(1);

			if (!currentlyWorn.isEmpty()) {
				player.getInventory().add(currentlyWorn.copy());
			}
		}

		return InteractionResult.SUCCESS;
	}

	private EquipmentSlot getClickedSlot(Vec3 hitVec) {
		// The click height picks the slot. For example, y = 1.2 gives CHEST and y = 0.3 gives
		// FEET. Anything below 0.1 returns null, which makes interactAt pass.
		double y = hitVec.y;
		if (y >= 1.5)
			return EquipmentSlot.HEAD;
		if (y >= 1.0)
			return EquipmentSlot.CHEST;
		if (y >= 0.55)
			return EquipmentSlot.LEGS;
		if (y >= 0.1)
			return EquipmentSlot.FEET;
		return null;
	}

	@Override
	protected void dropEquipment() {
		// Only the four armour slots drop. Each is emptied after it spawns as an item.
		EquipmentSlot[] slots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
		for (EquipmentSlot slot : slots) {
			ItemStack stack = this.getItemBySlot(slot);
			if (!stack.isEmpty()) {
				this.spawnAtLocation(stack);
				this.setItemSlot(slot, ItemStack.EMPTY);
			}
		}
	}

	// Profile saving/loading system

	public void setGameProfile(GameProfile profile) {
		// A null profile is ignored and leaves the current data unchanged.
		if (profile != null) {
			this.entityData.set(DATA_PROFILE_UUID, profile.getId().toString());
			this.entityData.set(DATA_PROFILE_NAME, profile.getName());
			this.cachedProfile = profile;
		}
	}

	public GameProfile getGameProfile() {
		if (this.cachedProfile != null) {
			return this.cachedProfile;
		}

		String uuidString = this.entityData.get(DATA_PROFILE_UUID);
		String name = this.entityData.get(DATA_PROFILE_NAME);

		// A name and UUID are both needed. A UUID string that does not parse is logged, and the
		// method returns null.
		if (!uuidString.isEmpty() && !name.isEmpty()) {
			try {
				UUID uuid = UUID.fromString(uuidString);
				this.cachedProfile = new GameProfile(uuid, name);
				return this.cachedProfile;
			} catch (IllegalArgumentException e) {
				System.err.println("Invalid UUID format: " + uuidString);
			}
		}
		return null;
	}

	public String getProfileUUID() {
		String uuid = this.entityData.get(DATA_PROFILE_UUID);
		return !uuid.isEmpty() ? uuid : "00000000-0000-4000-8000-000000000001";
	}

	public boolean hasProfile() {
		// Only the UUID entry is checked. The name may still be empty.
		return !this.entityData.get(DATA_PROFILE_UUID).isEmpty();
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		String uuid = this.entityData.get(DATA_PROFILE_UUID);
		String name = this.entityData.get(DATA_PROFILE_NAME);
		// The Profile compound is written only when both values are present. The checked flag is
		// always saved.
		if (!uuid.isEmpty() && !name.isEmpty()) {
			CompoundTag profileTag = new CompoundTag();
			profileTag.putString("UUID", uuid);
			profileTag.putString("Name", name);
			tag.put("Profile", profileTag);
		}
		tag.putBoolean("HasCheckedNameTag", this.hasCheckedNameTag);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.hasCheckedNameTag = tag.getBoolean("HasCheckedNameTag");

		// Tag type 8 is a string. A bare name is resolved through the profile cache only if the
		// server is available and no profile is set yet.
		if (tag.contains("ProfileName", 8) && !this.hasProfile()) {
			String name = tag.getString("ProfileName");
			MinecraftServer server = this.getServer();
			if (server != null) {
				server.getProfileCache().get(name).ifPresent(profile -> this.setGameProfile(profile));
			}
		}

		// Tag type 10 is a compound. It is read after ProfileName, so a saved Profile overwrites
		// whatever the name lookup set.
		if (tag.contains("Profile", 10)) {
			CompoundTag profileTag = tag.getCompound("Profile");
			if (profileTag.contains("UUID") && profileTag.contains("Name")) {
				String uuid = profileTag.getString("UUID");
				String name = profileTag.getString("Name");
				this.entityData.set(DATA_PROFILE_UUID, uuid);
				this.entityData.set(DATA_PROFILE_NAME, name);
				this.cachedProfile = new GameProfile(UUID.fromString(uuid), name);
			}
		}
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		if (event.getEntity() instanceof PlayerStatueEntity statue) {
			if (statue.level().isClientSide()) {
				return;
			}

			// Fast path: Already has profile OR already checked
			if (statue.hasProfile()) {
				return;
			}
			if (statue.hasCheckedNameTag) {
				return;
			}

			// The flag is set before the lookup, so a name that fails to resolve is not tried
			// again on later joins. It is also saved with the entity.
			statue.hasCheckedNameTag = true;

			// Collect profile name from various sources
			String profileName = null;

			// 1. Check persistent data
			CompoundTag tag = statue.getPersistentData();
			// The persistent ProfileName takes precedence over the custom name.
			if (tag.contains("ProfileName", 8)) {
				profileName = tag.getString("ProfileName");
			}

			// 2. Check custom name
			if (profileName == null && statue.hasCustomName()) {
				String customName = statue.getCustomName().getString();
				if (!customName.isEmpty()) {
					profileName = customName;
				}
			}

			// 3. No profile name found - exit early
			if (profileName == null) {
				return;
			}

			// 4. Resolve profile from the server's profile cache
			MinecraftServer server = statue.getServer();
			if (server == null) {
				return;
			}

			// If the cache has no entry for the name, the statue stays without a profile.
			server.getProfileCache().get(profileName).ifPresent(profile -> statue.setGameProfile(profile));
		}
	}

	@Override
	public void rideTick() {
		super.rideTick();
		Entity vehicle = this.getVehicle();
		if (vehicle != null) {
			// Runs after super has placed the statue on its vehicle, and lowers it by 0.7. For
			// example, a seat position of y = 64.0 ends up at 63.3.
			this.setPos(this.getX(), this.getY() - 0.7D, this.getZ());
		}
	}
}
