package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.SessionServer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ralvania.thebrokencontent.client.KeyBindings;
import com.ralvania.thebrokencontent.client.model.Modelrabbit;
import com.ralvania.thebrokencontent.client.model.geo.EyesModel;
import com.ralvania.thebrokencontent.client.particle.BankaiParticle;
import com.ralvania.thebrokencontent.client.particle.BankaiShieldParticle;
import com.ralvania.thebrokencontent.client.particle.SmallerBankaiParticle;
import com.ralvania.thebrokencontent.client.renderer.EterniaNecklaceLayer;
import com.ralvania.thebrokencontent.client.renderer.TTNecklaceLayer;
import com.ralvania.thebrokencontent.client.renderer.geo.COINecklaceRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.CarrotGunRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.EyesBlockRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.EyesItemRenderer;
import com.ralvania.thebrokencontent.client.renderer.geo.WandOfDeathRenderer;
import com.ralvania.thebrokencontent.entity.ChestImpersonatorEntity;
import com.ralvania.thebrokencontent.entity.PlayerStatueEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlockEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluids;
import com.ralvania.thebrokencontent.init.ThebrokencontentModItems;
import com.ralvania.thebrokencontent.init.ThebrokencontentModParticleTypes;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.HttpTexture;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;

// The client side as the host runs it: renderers made from what the mod registered, curio layers, item and block
// renderers, particles, fluid layers, the teleport key and skins from the session server.
class ClientTest {
	static final String BLADE_SKIN_OWNER = "00000000-0000-4000-8000-000000000001";
	static final String DEFAULT_SKIN = "thebrokencontent:textures/entities/developer.png";
	static final SessionServer sessions = startSessionServer();
	static final TestHost host = TestHost.fresh();
	static final ServerPlayer alex = host.join("Alex", false);
	static final Minecraft mc = Minecraft.getInstance();
	// What the client does on resource reload: one renderer per registered entity type.
	static final Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(mc.getItemRenderer(), mc.getEntityModels()));

	static SessionServer startSessionServer() {
		try {
			SessionServer server = new SessionServer();
			server.addProfile(new GameProfile(UUID.fromString(BLADE_SKIN_OWNER), "Blade"), "http://127.0.0.1/skins/blade.png", false);
			System.setProperty("thebrokencontent.sessionServer", server.profileUrl());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@AfterAll
	static void stop() {
		host.stop();
		sessions.close();
	}

	@Test
	void everyEntityTypeGetsItsRendererAndEachGeoModelNamesItsFiles() {
		int types = 0;
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE)
			if (EntityType.getKey(type).getNamespace().equals(ThebrokencontentMod.MODID) && renderers.get(type) != null)
				types++;
		assertEquals(17, types);
		assertGeo(ThebrokencontentModEntities.GARRY, "geo/entities/garry.geo.json", "textures/entities/garry_texture.png", "animations/garry.animation.json");
		assertGeo(ThebrokencontentModEntities.LILLY_THE_DESTROYER, "geo/entities/lilly_the_destroyer.geo.json", "textures/entities/lilly_the_destroyer.png", "animations/geo/lilly_the_destroyer.animation.json");
		assertGeo(ThebrokencontentModEntities.CHEST_IMP, "geo/entities/chestimpersonator.geo.json", "textures/entities/chestimpersonator.png", "animations/geo/chestimpersonator.animation.json");
		assertGeo(ThebrokencontentModEntities.SPEAR, "geo/entities/spear_entity.geo.json", "textures/entities/speartexture.png", "animations/spear.animation.json");
		assertGeo(ThebrokencontentModEntities.BANKAIAURA, "geo/entities/bankaiaura.geo.json", "textures/entities/bankaiaura_texture.png", "animations/bankaiaura.animation.json");
		assertGeo(ThebrokencontentModEntities.MAP_DATA_BLAST, "geo/entities/mapdatablast.geo.json", "minecraft:textures/item/map.png", "animations/mapdatablast.animation.json");
		for (Supplier<? extends EntityType<?>> rabbit : List.of(ThebrokencontentModEntities.LILLY_THE_RABBIT, ThebrokencontentModEntities.LILLY_VOID_CLONE))
			assertInstanceOf(Modelrabbit.class, ((LivingEntityRenderer<?, ?>) renderers.get(rabbit.get())).getModel());
	}

	@Test
	void aChestImpersonatorSavedAsTheLootrVariantWearsTheLootrTexture() {
		GeoEntityRenderer<ChestImpersonatorEntity> renderer = renderer(ThebrokencontentModEntities.CHEST_IMP.get());
		CompoundTag saved = new CompoundTag();
		saved.putBoolean("IsLootrVariant", true);
		ChestImpersonatorEntity chest = create(ThebrokencontentModEntities.CHEST_IMP.get());
		host.run(() -> chest.load(saved));
		assertEquals("thebrokencontent:textures/entities/chestimpersonator_lootr.png", renderer.getTextureLocation(chest).toString());
	}

	@Test
	void eachAccessoryHasItsCurioLayerAndNoLayerDrawsOnAnInvisibleWearer() {
		List<Item> worn = new ArrayList<>();
		for (Item item : BuiltInRegistries.ITEM)
			CuriosRendererRegistry.getRenderer(item).ifPresent(layer -> worn.add(item));
		assertEquals(28, worn.size());
		assertEquals(EterniaNecklaceLayer.class, CuriosRendererRegistry.getRenderer(ThebrokencontentModItems.ETERNIA_ALLEGENCE_NECKLACE.get()).orElseThrow().getClass());
		assertEquals(TTNecklaceLayer.class, CuriosRendererRegistry.getRenderer(ThebrokencontentModItems.TINYTOWN_ALLEGENCE_NECKLACE.get()).orElseThrow().getClass());
		for (Item item : worn) {
			assertTrue(pushesWhenDrawn(item, false) > 0, item.toString());
			assertEquals(0, pushesWhenDrawn(item, true), item.toString());
		}
	}

	@Test
	void itemAndBlockRenderersParticlesAndFluidLayersAreInstalled() {
		EyesBlockRenderer eyes = assertInstanceOf(EyesBlockRenderer.class, BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context()).get(ThebrokencontentModBlockEntities.EYES.get()));
		assertEquals("thebrokencontent:textures/block/eyes.png", eyes.getGeoModel().getTextureResource(null).toString());
		assertInstanceOf(EyesModel.class, assertInstanceOf(EyesItemRenderer.class, customRenderer(ThebrokencontentModItems.EYES.get())).getGeoModel());
		assertInstanceOf(COINecklaceRenderer.class, customRenderer(ThebrokencontentModItems.COI_ALLEGENCE_NECKLACE.get()));
		assertInstanceOf(CarrotGunRenderer.class, customRenderer(ThebrokencontentModItems.CARROT_GUN.get()));
		assertInstanceOf(WandOfDeathRenderer.class, customRenderer(ThebrokencontentModItems.WAND_OF_DEATH.get()));
		Map<SimpleParticleType, Class<?>> particles = Map.of(ThebrokencontentModParticleTypes.BANKAI_PARTICLE.get(), BankaiParticle.class,
				ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get(), BankaiShieldParticle.class, ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(), SmallerBankaiParticle.class);
		particles.forEach((type, particle) -> {
			mc.level.addParticle(type, 0, -60, 0, 0, 0.1, 0);
			assertEquals(particle, mc.particleEngine.particles.get(mc.particleEngine.particles.size() - 1).getClass());
		});
		assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(ThebrokencontentModFluids.VANTA.get().defaultFluidState()));
		assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(ThebrokencontentModFluids.FLOWING_EXPERIENCE.get().defaultFluidState()));
	}

	@Test
	void pressingVWhileWearingTheTeleportBeltSendsATeleport() {
		assertTrue(List.of(mc.options.keyMappings).contains(KeyBindings.TELEPORT_KEY));
		Item belt = ThebrokencontentModItems.TELEPORT_BELT.get();
		press(GLFW.GLFW_KEY_V);
		host.tick(1);
		assertFalse(mc.player.getCooldowns().isOnCooldown(belt));
		host.run(() -> CuriosApi.getCuriosInventory(alex).orElseThrow().setEquippedCurio("belt", 0, new ItemStack(belt)));
		press(GLFW.GLFW_KEY_B);
		host.tick(1);
		assertFalse(mc.player.getCooldowns().isOnCooldown(belt));
		press(GLFW.GLFW_KEY_V);
		host.tick(1);
		assertTrue(mc.player.getCooldowns().isOnCooldown(belt));
	}

	@Test
	void skinsAreLookedUpAtTheSessionServerAndAnUnknownProfileKeepsTheDefault() {
		sessions.addProfile(alex.getGameProfile(), "http://127.0.0.1/skins/alex.png", true);
		ServerPlayer steve = host.join("Steve", false);
		PlayerStatueEntity alexStatue = statue("Alex"), steveStatue = statue("Steve");
		Entity blade = create(ThebrokencontentModEntities.BLADE.get());
		PlayerRenderer statues = new PlayerRenderer(ThebrokencontentModEntities.PLAYER_STATUE.get()), blades = new PlayerRenderer(ThebrokencontentModEntities.BLADE.get());
		statues.skin(steveStatue);
		until(() -> !statues.skin(alexStatue).toString().equals(DEFAULT_SKIN) && !blades.skin(blade).toString().equals(DEFAULT_SKIN));
		assertEquals("thebrokencontent:dynamic_skin_" + alex.getUUID(), statues.skin(alexStatue).toString());
		assertEquals("http://127.0.0.1/skins/alex.png", ((HttpTexture) mc.getTextureManager().getTexture(statues.skin(alexStatue))).urlString);
		assertTrue(statues.slimWhenDrawn(alexStatue));
		assertEquals("http://127.0.0.1/skins/blade.png", ((HttpTexture) mc.getTextureManager().getTexture(blades.skin(blade))).urlString);
		assertFalse(blades.slimWhenDrawn(blade));
		assertEquals(DEFAULT_SKIN, statues.skin(steveStatue).toString());
		assertFalse(statues.slimWhenDrawn(steveStatue));
		host.run(() -> host.server.getPlayerList().remove(steve));
	}

	// A renderer with a player model (statue, Blade) as the client holds it.
	@SuppressWarnings("unchecked")
	record PlayerRenderer(LivingEntityRenderer<LivingEntity, PlayerModel<LivingEntity>> renderer) {
		PlayerRenderer(EntityType<?> type) {
			this((LivingEntityRenderer<LivingEntity, PlayerModel<LivingEntity>>) renderers.get(type));
		}

		ResourceLocation skin(Entity entity) {
			return renderer.getTextureLocation((LivingEntity) entity);
		}

		boolean slimWhenDrawn(Entity entity) {
			renderer.render((LivingEntity) entity, 0, 1, new PoseStack(), type -> null, 0xF000F0);
			return renderer.getModel().slim;
		}
	}

	private static PlayerStatueEntity statue(String name) {
		PlayerStatueEntity statue = create(ThebrokencontentModEntities.PLAYER_STATUE.get());
		host.run(() -> {
			statue.setCustomName(Component.literal(name));
			statue.setPos(alex.getX() + 2, alex.getY(), alex.getZ());
			host.server.overworld().addFreshEntity(statue);
		});
		return statue;
	}

	private static void until(BooleanSupplier done) {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			host.tick(1);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void press(int key) {
		mc.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_PRESS, 0);
		mc.keyboardHandler.keyPress(0L, key, 0, GLFW.GLFW_RELEASE, 0);
	}

	private static Object customRenderer(Item item) {
		return IClientItemExtensions.of(item).getCustomRenderer();
	}

	// Draws the item's curio layer on Alex as Curios' render layer does, counting the poses it pushes.
	private static int pushesWhenDrawn(Item item, boolean invisible) {
		int[] pushes = {0};
		PoseStack poses = new PoseStack() {
			@Override
			public void pushPose() {
				pushes[0]++;
				super.pushPose();
			}
		};
		PlayerModel<LivingEntity> model = new PlayerModel<>(mc.getEntityModels().bakeLayer(ModelLayers.PLAYER), false);
		RenderLayerParent<LivingEntity, PlayerModel<LivingEntity>> parent = new RenderLayerParent<>() {
			public PlayerModel<LivingEntity> getModel() {
				return model;
			}

			public ResourceLocation getTextureLocation(LivingEntity entity) {
				return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
			}
		};
		alex.setInvisible(invisible);
		ICurioRenderer layer = CuriosRendererRegistry.getRenderer(item).orElseThrow();
		layer.render(new ItemStack(item), new SlotContext("curio", alex, 0, false, true), poses, parent, type -> null, 0xF000F0, 0, 0, 0, 0, 0, 0);
		alex.setInvisible(false);
		return pushes[0];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Entity & GeoAnimatable> GeoEntityRenderer<T> renderer(EntityType<T> type) {
		return (GeoEntityRenderer<T>) renderers.get(type);
	}

	private static <T extends Entity> T create(EntityType<T> type) {
		List<T> made = new ArrayList<>();
		host.run(() -> made.add(type.create(host.server.overworld())));
		return made.get(0);
	}

	private static <T extends Entity & GeoAnimatable> void assertGeo(Supplier<EntityType<T>> type, String model, String texture, String animations) {
		GeoEntityRenderer<T> renderer = renderer(type.get());
		T entity = create(type.get());
		assertEquals(List.of(model, texture, animations), List.of(renderer.getGeoModel().getModelResource(entity), renderer.getTextureLocation(entity), renderer.getGeoModel().getAnimationResource(entity))
				.stream().map(location -> location.getNamespace().equals("minecraft") ? location.toString() : location.getPath()).toList());
	}
}
