/*
 * Defines a hostile mob that registers no AI goals and carries a player's UUID and name as synced
 * strings, so both sides can rebuild a GameProfile for it. setGameProfile writes both strings and
 * caches the profile, and getGameProfile returns that cache or rebuilds it from the strings.
 * Saving stores the pair under a Profile compound and loading restores it. A ProfileName string in
 * save data, a ProfileName entry in persistent data, or the custom name can also be resolved
 * through the server's profile cache. onEntityJoin tries that lookup once per statue on the server
 * and records the attempt in hasCheckedNameTag, which is saved with the entity.
 */
package com.ralvania.thebrokencontent.entity;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

@EventBusSubscriber
public class PlayerStatueEntity extends Monster {

	/**
	 * An empty string means no profile; hasProfile tests only the UUID entry.
	 */
	private static final EntityDataAccessor<String> DATA_PROFILE_UUID = SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);
	private static final EntityDataAccessor<String> DATA_PROFILE_NAME = SynchedEntityData.defineId(PlayerStatueEntity.class, EntityDataSerializers.STRING);
	
	/**
	 * Filled by setGameProfile, by loading a Profile compound, or lazily by getGameProfile.
	 */
	private GameProfile cachedProfile = null;
	/**
	 * Marks that the join-time name lookup has been tried; it is saved so the lookup is not
	 * repeated after a reload.
	 */
	private boolean hasCheckedNameTag = false;
	
	public PlayerStatueEntity(EntityType<? extends Monster> type, Level world) {
		super(type, world);
		xpReward = 0;
		refreshDimensions();
		setPersistenceRequired();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_PROFILE_UUID, "");
		builder.define(DATA_PROFILE_NAME, "");
	}

	@Override
	protected void registerGoals() {
	}

	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 20).add(Attributes.ATTACK_DAMAGE, 12)
				.add(Attributes.MOVEMENT_SPEED, 0.30000001192092896).add(Attributes.STEP_HEIGHT, 2.2)
				.add(Attributes.FOLLOW_RANGE, 32);
	}

	public void setGameProfile(GameProfile profile) {
	    // A null profile leaves existing data unchanged.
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
	    
	    // Try to reconstruct from synced data
	    String uuidString = this.entityData.get(DATA_PROFILE_UUID);
	    String name = this.entityData.get(DATA_PROFILE_NAME);
	    
	    // Both strings must be non-empty; a malformed UUID is printed to stderr and yields null
	    // without caching, so the next call parses again.
	    if (!uuidString.isEmpty() && !name.isEmpty()) {
	        try {
	            UUID uuid = UUID.fromString(uuidString);
	            this.cachedProfile = new GameProfile(uuid, name);
	            return this.cachedProfile;
	        } catch (IllegalArgumentException e) {
	            System.err.println("Invalid UUID format: " + uuidString);
	            return null;
	        }
	    }
	    
	    return null;
	}
	
	public String getProfileUUID() {
		String uuid = this.entityData.get(DATA_PROFILE_UUID);
		// An empty UUID is replaced by a fixed placeholder string, so callers always get a
		// non-empty value.
		return uuid.isEmpty() ? "00000000-0000-4000-8000-000000000001" : uuid;
	}

	public boolean hasProfile() {
	    return !this.entityData.get(DATA_PROFILE_UUID).isEmpty();
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
	    super.addAdditionalSaveData(tag);
	    
	    String uuid = this.entityData.get(DATA_PROFILE_UUID);
	    String name = this.entityData.get(DATA_PROFILE_NAME);
	    
	    // The Profile compound is written only when both strings are present; the check flag is
	    // written every time.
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
		
		// Load from ProfileName
		if (tag.contains("ProfileName", 8) && !hasProfile()) {
		    String name = tag.getString("ProfileName");
		    MinecraftServer server = this.getServer();
		    if (server != null) {
		        server.getProfileCache().get(name).ifPresent(profile -> {
		            this.setGameProfile(profile);
		        });
		    }
		}
		
		// Load from Profile CompoundTag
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
		// Fires for every entity joining any level; it acts only on server-side statues with no
		// profile that have not been checked before.
		if (event.getEntity() instanceof PlayerStatueEntity statue) {
			// Only execute on server side
			if (statue.level().isClientSide()) return;
			
			// Skip if already has profile
			if (statue.hasProfile()) return;
			
			// Skip if already checked
			if (statue.hasCheckedNameTag) return;
			
			// Set before the lookup, so a name that cannot be resolved is not retried on later
			// joins.
			statue.hasCheckedNameTag = true;
			
			String profileName = null;
			
			// Method 1: Check PersistentData for ProfileName
			CompoundTag tag = statue.getPersistentData();
			// The persistent-data ProfileName wins; the custom name is used only when that entry
			// is absent.
			if (tag.contains("ProfileName", 8)) {
			    profileName = tag.getString("ProfileName");
			}
			
			// Method 2: Check entity's custom name
			if (profileName == null && statue.hasCustomName()) {
			    String customName = statue.getCustomName().getString();
			    if (!customName.isEmpty()) {
			        profileName = customName;
			    }
			}
			
			// If we found a name, load the profile
			if (profileName != null) {
			    MinecraftServer server = statue.getServer();
			    if (server != null) {
			        server.getProfileCache().get(profileName).ifPresent(profile -> {
			            statue.setGameProfile(profile);
			        });
			    }
			}
		}
	}
}
