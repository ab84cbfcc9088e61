/*
 * Checks the mod's client-side wiring inside one host. Every entity renderer is built once from
 * the registered types, and the tests then assert renderer counts and models, the chest
 * impersonator's texture choice, how curio layers draw, particle classes, fluid render layers and
 * player-model skins. The local session server is a static field declared before the host, so it
 * is started and its URL is put in a system property before the host is created. The renderer map,
 * the host and Alex are shared by every test, and stop() shuts the host and then the session
 * server after the last test.
 */
package com.ralvania.thebrokencontent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.yggdrasil.SessionServer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.ralvania.thebrokencontent.client.model.Modelrabbit;
import com.ralvania.thebrokencontent.client.particle.BankaiParticle;
import com.ralvania.thebrokencontent.client.particle.BankaiShieldParticle;
import com.ralvania.thebrokencontent.client.particle.SmallerBankaiParticle;
import com.ralvania.thebrokencontent.entity.ChestImpersonatorEntity;
import com.ralvania.thebrokencontent.entity.PlayerStatueEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;
import com.ralvania.thebrokencontent.init.ThebrokencontentModFluids;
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
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;
import top.theillusivec4.curios.api.client.ICurioRenderer;

// The client side as the host runs it: renderers made from what the mod registered, curio layers, particles,
// fluid layers and skins from the session server.
class ClientTest {
	/**
	 * Profile id that startSessionServer registers under the name Blade with the flag false; the
	 * skins test expects the Blade entity to resolve to this profile's skin URL and to be drawn
	 * with the wide model.
	 */
	static final String BLADE_SKIN_OWNER = "00000000-0000-4000-8000-000000000001";
	/**
	 * Texture the player-model renderers report before a skin arrives; the skins test polls until
	 * renderers move away from it, and expects an unknown profile to keep it.
	 */
	static final String DEFAULT_SKIN = "thebrokencontent:textures/entities/developer.png";
	static final SessionServer sessions = startSessionServer();
	static final TestHost host = TestHost.fresh();
	static final ServerPlayer alex = host.join("Alex", false);
	static final Minecraft mc = Minecraft.getInstance();
	// What the client does on resource reload: one renderer per registered entity type.
	static final Map<EntityType<?>, EntityRenderer<?>> renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(mc.getItemRenderer(), mc.getEntityModels()));

	/**
	 * Starts the session server and registers the Blade profile. A static field initialiser cannot
	 * throw a checked exception, so an IOException from starting is rethrown as
	 * UncheckedIOException.
	 */
	static SessionServer startSessionServer() {
		try {
			SessionServer server = new SessionServer();
			server.addProfile(new GameProfile(UUID.fromString(BLADE_SKIN_OWNER), "Blade"), "http://127.0.0.1/skins/blade.png", false);
			// Set here, during field initialisation, so the property already exists when the host
			// field below is created.
			System.setProperty("thebrokencontent.sessionServer", server.profileUrl());
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@AfterAll
	static void stop() {
		// Shuts down in reverse order of creation: the host first, then the session server it was
		// started after.
		host.stop();
		sessions.close();
	}

	@Test
	void everyEntityTypeGetsItsRenderer() {
		// Counts only types in the mod's namespace that got a renderer; 17 is the expected number
		// of drawable mod entities, so adding or removing a rendered mod entity changes it.
		int types = 0;
		for (EntityType<?> type : BuiltInRegistries.ENTITY_TYPE)
			if (EntityType.getKey(type).getNamespace().equals(ThebrokencontentMod.MODID) && renderers.get(type) != null)
				types++;
		assertEquals(17, types);
		// Both rabbit types must use the Modelrabbit model; the cast means a renderer of another
		// class fails with ClassCastException rather than an assertion message.
		for (Supplier<? extends EntityType<?>> rabbit : List.of(ThebrokencontentModEntities.LILLY_THE_RABBIT, ThebrokencontentModEntities.LILLY_VOID_CLONE))
			assertInstanceOf(Modelrabbit.class, ((LivingEntityRenderer<?, ?>) renderers.get(rabbit.get())).getModel());
	}

	@Test
	void aChestImpersonatorSavedAsTheLootrVariantWearsTheLootrTexture() {
		GeoEntityRenderer<ChestImpersonatorEntity> renderer = renderer(ThebrokencontentModEntities.CHEST_IMP.get());
		CompoundTag saved = new CompoundTag();
		// The flag goes in through load(), as when a saved entity is read back, so the test covers
		// the saved key that the renderer's texture choice depends on.
		saved.putBoolean("IsLootrVariant", true);
		ChestImpersonatorEntity chest = create(ThebrokencontentModEntities.CHEST_IMP.get());
		host.run(() -> chest.load(saved));
		assertEquals("thebrokencontent:textures/entities/chestimpersonator_lootr.png", renderer.getTextureLocation(chest).toString());
	}

	@Test
	void eachAccessoryHasItsCurioLayerAndNoLayerDrawsOnAnInvisibleWearer() {
		List<Item> worn = new ArrayList<>();
		// Collects each registered item that Curios has a renderer for; 28 is the expected number
		// of accessories with a curio layer.
		for (Item item : BuiltInRegistries.ITEM)
			CuriosRendererRegistry.getRenderer(item).ifPresent(layer -> worn.add(item));
		assertEquals(28, worn.size());
		for (Item item : worn) {
			// A visible wearer must make the layer push at least one pose, an invisible one none;
			// the pose count is how the test tells whether the layer drew anything.
			assertTrue(pushesWhenDrawn(item, false) > 0, item.toString());
			assertEquals(0, pushesWhenDrawn(item, true), item.toString());
		}
	}

	@Test
	void particlesAndFluidLayersAreInstalled() {
		// Each particle type paired with the particle class its provider must create.
		Map<SimpleParticleType, Class<?>> particles = Map.of(ThebrokencontentModParticleTypes.BANKAI_PARTICLE.get(), BankaiParticle.class,
				ThebrokencontentModParticleTypes.BANKAI_SHIELD_PARTICLE.get(), BankaiShieldParticle.class, ThebrokencontentModParticleTypes.SMALLER_BANKAI_PARTICLE.get(), SmallerBankaiParticle.class);
		particles.forEach((type, particle) -> {
			// The particle engine's last entry is taken as the one just added, so this relies on
			// nothing else adding a particle between these two lines.
			mc.level.addParticle(type, 0, -60, 0, 0, 0.1, 0);
			assertEquals(particle, mc.particleEngine.particles.get(mc.particleEngine.particles.size() - 1).getClass());
		});
		// Both mod fluids must be drawn in the translucent layer.
		assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(ThebrokencontentModFluids.VANTA.get().defaultFluidState()));
		assertEquals(RenderType.translucent(), ItemBlockRenderTypes.getRenderLayer(ThebrokencontentModFluids.FLOWING_EXPERIENCE.get().defaultFluidState()));
	}

	@Test
	void skinsAreLookedUpAtTheSessionServerAndAnUnknownProfileKeepsTheDefault() {
		// Alex's profile is registered only now, with the flag true, so his skin depends on a
		// lookup made during this test and he is expected to be drawn slim.
		sessions.addProfile(alex.getGameProfile(), "http://127.0.0.1/skins/alex.png", true);
		// Steve has no profile on the session server, which makes him the unknown case.
		ServerPlayer steve = host.join("Steve", false);
		PlayerStatueEntity alexStatue = statue("Alex"), steveStatue = statue("Steve");
		Entity blade = create(ThebrokencontentModEntities.BLADE.get());
		PlayerRenderer statues = new PlayerRenderer(ThebrokencontentModEntities.PLAYER_STATUE.get()), blades = new PlayerRenderer(ThebrokencontentModEntities.BLADE.get());
		// Steve's skin is asked for before the wait, so the final default-skin check comes after
		// the same polling that lets Alex's and Blade's lookups finish.
		statues.skin(steveStatue);
		// until() returns without failing when its rounds run out, so a lookup that never finishes
		// shows up as a failure of the assertions below.
		until(() -> !statues.skin(alexStatue).toString().equals(DEFAULT_SKIN) && !blades.skin(blade).toString().equals(DEFAULT_SKIN));
		// A fetched skin is stored under a location built from the player's UUID, and the texture
		// manager holds an HttpTexture for the URL the session server gave.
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
		/**
		 * Takes the renderer from the shared map with an unchecked cast; a type whose renderer
		 * isn't a LivingEntityRenderer fails here with ClassCastException.
		 */
		PlayerRenderer(EntityType<?> type) {
			this((LivingEntityRenderer<LivingEntity, PlayerModel<LivingEntity>>) renderers.get(type));
		}

		ResourceLocation skin(Entity entity) {
			return renderer.getTextureLocation((LivingEntity) entity);
		}

		boolean slimWhenDrawn(Entity entity) {
			// The buffer source returns null for every render type; render() only has to run far
			// enough to set the model's slim flag for this entity, which is read next.
			renderer.render((LivingEntity) entity, 0, 1, new PoseStack(), type -> null, 0xF000F0);
			return renderer.getModel().slim;
		}
	}

	private static PlayerStatueEntity statue(String name) {
		// Creates a statue, names it after a player and adds it to the overworld two blocks east
		// of Alex; the skins test expects the statue's skin to follow that name.
		PlayerStatueEntity statue = create(ThebrokencontentModEntities.PLAYER_STATUE.get());
		host.run(() -> {
			statue.setCustomName(Component.literal(name));
			statue.setPos(alex.getX() + 2, alex.getY(), alex.getZ());
			host.server.overworld().addFreshEntity(statue);
		});
		return statue;
	}

	private static void until(BooleanSupplier done) {
		// At most 500 rounds of one host tick plus a 10 ms sleep (5 s of sleeping in all),
		// checking the condition before each round; an interrupt becomes an IllegalStateException.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			host.tick(1);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// Draws the item's curio layer on Alex as Curios' render layer does, counting the poses it pushes.
	private static int pushesWhenDrawn(Item item, boolean invisible) {
		// A one-element array lets the anonymous PoseStack increment the count; each push is
		// counted and then passed to super, so the stack stays balanced for the layer's matching
		// pops.
		int[] pushes = {0};
		PoseStack poses = new PoseStack() {
			@Override
			public void pushPose() {
				pushes[0]++;
				super.pushPose();
			}
		};
		// A wide player model baked from the vanilla player layer, given to the layer through the
		// parent below as the wearer's model.
		PlayerModel<LivingEntity> model = new PlayerModel<>(mc.getEntityModels().bakeLayer(ModelLayers.PLAYER), false);
		RenderLayerParent<LivingEntity, PlayerModel<LivingEntity>> parent = new RenderLayerParent<>() {
			public PlayerModel<LivingEntity> getModel() {
				return model;
			}

			public ResourceLocation getTextureLocation(LivingEntity entity) {
				return ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png");
			}
		};
		// Invisibility is set only for this draw and cleared afterwards, so the next draw and the
		// other tests see Alex visible.
		alex.setInvisible(invisible);
		ICurioRenderer layer = CuriosRendererRegistry.getRenderer(item).orElseThrow();
		// The item sits in slot 0 of a "curio" slot on Alex; only the pushed poses are measured,
		// so the trailing arguments are all zero.
		layer.render(new ItemStack(item), new SlotContext("curio", alex, 0, false, true), poses, parent, type -> null, 0xF000F0, 0, 0, 0, 0, 0, 0);
		alex.setInvisible(false);
		return pushes[0];
	}

	@SuppressWarnings("unchecked")
	private static <T extends Entity & GeoAnimatable> GeoEntityRenderer<T> renderer(EntityType<T> type) {
		// Unchecked cast: the caller must pass a type whose renderer is a GeoEntityRenderer, or
		// the assignment at the call site throws.
		return (GeoEntityRenderer<T>) renderers.get(type);
	}

	private static <T extends Entity> T create(EntityType<T> type) {
		List<T> made = new ArrayList<>();
		// The entity is created inside host.run, so it is passed out through a list; get(0) needs
		// run to have executed the task by the time it returns.
		host.run(() -> made.add(type.create(host.server.overworld())));
		return made.get(0);
	}
}
