/*
 * Declares the mod's entity types in a deferred register and, as a mod-bus subscriber, supplies
 * their spawn placement rules and base attributes. Each holder wraps a builder that becomes an
 * EntityType only when the registry event runs, so get() on a holder works only after
 * registration. The two handlers reach the types through the same holders. A type added above but
 * left out of registerAttributes gets no attribute set, and one left out of init gets no placement
 * rule.
 */
package com.ralvania.thebrokencontent.init;

import com.ralvania.thebrokencontent.ThebrokencontentMod;
import com.ralvania.thebrokencontent.entity.BankaiAuraEntity;
import com.ralvania.thebrokencontent.entity.BladeEntity;
import com.ralvania.thebrokencontent.entity.CarrotProjectileEntity;
import com.ralvania.thebrokencontent.entity.ChestImpersonatorEntity;
import com.ralvania.thebrokencontent.entity.DeathProjectileEntity;
import com.ralvania.thebrokencontent.entity.DeveloperEntity;
import com.ralvania.thebrokencontent.entity.EyaeEntity;
import com.ralvania.thebrokencontent.entity.GarryEntity;
import com.ralvania.thebrokencontent.entity.LillyTheDestroyerEntity;
import com.ralvania.thebrokencontent.entity.LillyTheRabbitEntity;
import com.ralvania.thebrokencontent.entity.LillyVoidCloneEntity;
import com.ralvania.thebrokencontent.entity.MapDataBlastEntity;
import com.ralvania.thebrokencontent.entity.PlayerStatueEntity;
import com.ralvania.thebrokencontent.entity.SlashProjectileEntity;
import com.ralvania.thebrokencontent.entity.SpearEntity;
import com.ralvania.thebrokencontent.entity.TransgenderCowEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class ThebrokencontentModEntities {
	/**
	 * Entries exist only once this register is attached to the mod event bus, and MODID supplies
	 * the namespace for every id below.
	 */
	public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(Registries.ENTITY_TYPE, ThebrokencontentMod.MODID);
	/**
	 * sized takes width, then height, in blocks. fireImmune stops this type from taking fire
	 * damage.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LillyTheRabbitEntity>> LILLY_THE_RABBIT = register("lilly_the_rabbit",
			EntityType.Builder.<LillyTheRabbitEntity>of(LillyTheRabbitEntity::new, MobCategory.MONSTER).sized(0.8f, 1f).fireImmune());
	/**
	 * CREATURE puts it in the passive-animal spawn category, unlike the MONSTER types around it,
	 * which decides which natural spawn cap it counts against.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<TransgenderCowEntity>> TRANSGENDER_COW = register("transgender_cow",
			EntityType.Builder.<TransgenderCowEntity>of(TransgenderCowEntity::new, MobCategory.CREATURE).sized(0.9f, 1.4f));
	public static final DeferredHolder<EntityType<?>, EntityType<ChestImpersonatorEntity>> CHEST_IMP = register("chest_imp",
			EntityType.Builder.<ChestImpersonatorEntity>of(ChestImpersonatorEntity::new, MobCategory.MONSTER).sized(0.875f, 0.875f));
	public static final DeferredHolder<EntityType<?>, EntityType<LillyTheDestroyerEntity>> LILLY_THE_DESTROYER = register("lilly_the_destroyer",
			EntityType.Builder.<LillyTheDestroyerEntity>of(LillyTheDestroyerEntity::new, MobCategory.MONSTER).sized(0.8f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<DeveloperEntity>> DEVELOPER = register("developer",
			EntityType.Builder.<DeveloperEntity>of(DeveloperEntity::new, MobCategory.MONSTER).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<BladeEntity>> BLADE = register("blade",
			EntityType.Builder.<BladeEntity>of(BladeEntity::new, MobCategory.MONSTER).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<EyaeEntity>> EYAE = register("eyae",
			EntityType.Builder.<EyaeEntity>of(EyaeEntity::new, MobCategory.MONSTER).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<SpearEntity>> SPEAR = register("spear",
			EntityType.Builder.<SpearEntity>of(SpearEntity::new, MobCategory.MONSTER).sized(0.6f, 3f));
	public static final DeferredHolder<EntityType<?>, EntityType<DeathProjectileEntity>> DEATH_PROJECTILE = register("death_projectile",
			EntityType.Builder.<DeathProjectileEntity>of(DeathProjectileEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));
	/**
	 * A 5 by 5 box, far larger than the other MISC projectile entries.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<MapDataBlastEntity>> MAP_DATA_BLAST = register("map_data_blast",
			EntityType.Builder.<MapDataBlastEntity>of(MapDataBlastEntity::new, MobCategory.MISC).sized(5f, 5f));
	/**
	 * Listed under MISC, yet given attributes in registerAttributes, as PLAYER_STATUE is.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<BankaiAuraEntity>> BANKAIAURA = register("bankaiaura",
			EntityType.Builder.<BankaiAuraEntity>of(BankaiAuraEntity::new, MobCategory.MISC).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<SlashProjectileEntity>> SLASH_PROJECTILE = register("slash_projectile",
			EntityType.Builder.<SlashProjectileEntity>of(SlashProjectileEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<GarryEntity>> GARRY = register("garry",
			EntityType.Builder.<GarryEntity>of(GarryEntity::new, MobCategory.MONSTER).sized(0.6f, 1.8f));
	public static final DeferredHolder<EntityType<?>, EntityType<CarrotProjectileEntity>> CARROT_PROJECTILE = register("carrot_projectile",
			EntityType.Builder.<CarrotProjectileEntity>of(CarrotProjectileEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));
	public static final DeferredHolder<EntityType<?>, EntityType<PlayerStatueEntity>> PLAYER_STATUE = register("player_statue",
			EntityType.Builder.<PlayerStatueEntity>of(PlayerStatueEntity::new, MobCategory.MISC).sized(0.6f, 1.8f));
	/**
	 * Same 0.8 by 1 footprint as LILLY_THE_RABBIT.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<LillyVoidCloneEntity>> LILLY_VOID_CLONE = register("lilly_void_clone",
			EntityType.Builder.<LillyVoidCloneEntity>of(LillyVoidCloneEntity::new, MobCategory.MONSTER).sized(0.8f, 1f));
	/**
	 * Reuses CarrotProjectileEntity under its own id and EntityType. CarrotGunItem picks this type
	 * for golden carrots, while both types share one class.
	 */
	public static final DeferredHolder<EntityType<?>, EntityType<CarrotProjectileEntity>> GOLDEN_CARROT_PROJECTILE = register("golden_carrot_projectile",
			EntityType.Builder.<CarrotProjectileEntity>of(CarrotProjectileEntity::new, MobCategory.MISC).sized(0.5f, 0.5f));

	/**
	 * Each name must be unique within the register. The lambda defers build until registration,
	 * and build receives the same name as its id.
	 */
	private static <T extends Entity> DeferredHolder<EntityType<?>, EntityType<T>> register(String registryname, EntityType.Builder<T> entityTypeBuilder) {
		return REGISTRY.register(registryname, () -> (EntityType<T>) entityTypeBuilder.build(registryname));
	}

	@SubscribeEvent
	public static void init(RegisterSpawnPlacementsEvent event) {
		LillyTheRabbitEntity.init(event);
		ChestImpersonatorEntity.init(event);
		LillyTheDestroyerEntity.init(event);
		DeveloperEntity.init(event);
		PlayerStatueEntity.init(event);
	}

	@SubscribeEvent
	public static void registerAttributes(EntityAttributeCreationEvent event) {
		// Calling get() is sound here because attribute creation fires after entity types are
		// registered.
		event.put(LILLY_THE_RABBIT.get(), LillyTheRabbitEntity.createAttributes().build());
		event.put(TRANSGENDER_COW.get(), TransgenderCowEntity.createAttributes().build());
		event.put(CHEST_IMP.get(), ChestImpersonatorEntity.createAttributes().build());
		event.put(LILLY_THE_DESTROYER.get(), LillyTheDestroyerEntity.createAttributes().build());
		event.put(DEVELOPER.get(), DeveloperEntity.createAttributes().build());
		event.put(BLADE.get(), BladeEntity.createAttributes().build());
		event.put(EYAE.get(), EyaeEntity.createAttributes().build());
		event.put(SPEAR.get(), SpearEntity.createAttributes().build());
		event.put(BANKAIAURA.get(), BankaiAuraEntity.createAttributes().build());
		event.put(GARRY.get(), GarryEntity.createAttributes().build());
		event.put(PLAYER_STATUE.get(), PlayerStatueEntity.createAttributes().build());
		event.put(LILLY_VOID_CLONE.get(), LillyVoidCloneEntity.createAttributes().build());
	}
}
