/*
 * Keeps the mod's persistent state in two places: a per-entity attachment recording which podium
 * summoned an entity, and a world-wide saved-data object holding a spawn flag and the boss
 * manager's state. When an entity carrying a podium position is destroyed on a server level, the
 * leave-level listener finds that podium's block entity and notifies it. MapVariables lives in the
 * overworld's data storage whichever dimension asks, so all dimensions share one copy, while any
 * non-server accessor gets a separate static instance kept in no storage.
 */
package com.ralvania.thebrokencontent.network;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.block.entity.CustomPodiumBlockEntity;
import com.ralvania.thebrokencontent.events.boss.BossManager;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.attachment.IAttachmentSerializer;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@EventBusSubscriber
public class ThebrokencontentModVariables {
	public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, ThebrokencontentMod.MODID);
	/**
	 * Defaults to an empty Optional, so entities no podium summoned carry no position; serialize
	 * makes the value persist with the entity's save data.
	 */
	public static final Supplier<AttachmentType<Optional<BlockPos>>> PODIUM_POS = ATTACHMENT_TYPES.register("podium_pos",
			() -> AttachmentType.builder(() -> Optional.<BlockPos>empty()).serialize(new IAttachmentSerializer<CompoundTag, Optional<BlockPos>>() {
				@Override
				public Optional<BlockPos> read(IAttachmentHolder holder, CompoundTag tag, HolderLookup.Provider provider) {
					// readBlockPos gives an empty Optional when the key is absent, so a tag
					// written for an empty value reads back as empty.
					return NbtUtils.readBlockPos(tag, "pos");
				}

				@Override
				public CompoundTag write(Optional<BlockPos> pos, HolderLookup.Provider provider) {
					CompoundTag tag = new CompoundTag();
					// Writes nothing for an empty Optional, giving an empty tag that read() turns
					// back into empty.
					pos.ifPresent(p -> tag.put("pos", NbtUtils.writeBlockPos(p)));
					return tag;
				}
			}).build());

	// An entity summoned by a custom podium starts that podium's cooldown when it dies or is discarded
	@SubscribeEvent
	public static void onEntityLeave(EntityLeaveLevelEvent event) {
		Entity entity = event.getEntity();
		Entity.RemovalReason reason = entity.getRemovalReason();
		// Skips client levels, a null reason, and removals that do not destroy the entity, such as
		// chunk unloading or changing dimension, so the podium hears only of death or discard.
		if (event.getLevel().isClientSide() || reason == null || !reason.shouldDestroy())
			return;
		entity.getData(PODIUM_POS.get()).ifPresent(pos -> {
			// If the block at the stored position is no longer a custom podium, nothing is called.
			if (event.getLevel().getBlockEntity(pos) instanceof CustomPodiumBlockEntity podium)
				podium.onEntityGone();
		});
	}

	/**
	 * World-wide saved data; changes are written only after setDirty has marked it, which syncData
	 * does.
	 */
	public static class MapVariables extends SavedData {
		public static final String DATA_NAME = "thebrokencontent_mapvars";
		/**
		 * Returned by get() for any accessor that is not a server level; one static instance
		 * shared by every such caller.
		 */
		static MapVariables clientSide = new MapVariables();
		public boolean lilly_spawned = false;
		/**
		 * Built from the mod's shared boss config manager; load() then fills it from the saved
		 * sub-tag.
		 */
		private final BossManager bossManager = new BossManager(ThebrokencontentMod.BOSS_CONFIG_MANAGER);

		/**
		 * Absent keys read as defaults: getBoolean gives false and getCompound an empty tag, so
		 * data saved before either key existed still loads.
		 */
		public static MapVariables load(CompoundTag tag, HolderLookup.Provider lookupProvider) {
			MapVariables data = new MapVariables();
			data.lilly_spawned = tag.getBoolean("lilly_spawned");
			data.bossManager.load(tag.getCompound("bossManager"));
			return data;
		}

		@Override
		public CompoundTag save(CompoundTag nbt, HolderLookup.Provider lookupProvider) {
			// Boss state goes under its own bossManager sub-tag, the same key load() reads back.
			nbt.putBoolean("lilly_spawned", lilly_spawned);
			CompoundTag bosses = new CompoundTag();
			bossManager.save(bosses);
			nbt.put("bossManager", bosses);
			return nbt;
		}

		public void syncData(LevelAccessor world) {
			// Marks the data dirty so the next world save writes it.
			this.setDirty();
		}

		public BossManager getBossManager() {
			return bossManager;
		}

		public static MapVariables get(LevelAccessor world) {
			// Any server level, whatever its dimension, resolves to the overworld's storage; the
			// no-arg constructor makes the data on first use, and load() reads it once a saved
			// copy exists.
			if (world instanceof ServerLevelAccessor serverLevelAcc)
				return serverLevelAcc.getLevel().getServer().getLevel(Level.OVERWORLD).getDataStorage().computeIfAbsent(new SavedData.Factory<>(MapVariables::new, MapVariables::load), DATA_NAME);
			return clientSide;
		}
	}
}
