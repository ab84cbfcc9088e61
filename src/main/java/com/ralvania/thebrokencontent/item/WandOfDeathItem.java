/*
 * A GeckoLib-animated item, at most one per stack, that launches a DeathProjectileEntity each time
 * it is used. The projectile is created and added only on the server, while initializeClient gives
 * the client a custom renderer that is built the first time it is asked for. The animation cache
 * is made once per item instance and handed to GeckoLib through getAnimatableInstanceCache.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.client.renderer.geo.WandOfDeathRenderer;
import com.ralvania.thebrokencontent.entity.DeathProjectileEntity;
import com.ralvania.thebrokencontent.init.ThebrokencontentModEntities;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class WandOfDeathItem extends Item implements GeoItem {
	/**
	 * Created with the item itself; GeckoLib reads it through getAnimatableInstanceCache to keep
	 * animation state.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public WandOfDeathItem() {
		super(new Item.Properties().stacksTo(1));
	}

	// Shoots a death bolt along the player's look, as a thrown projectile is shot.
	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
		// Only the server adds the entity; a client-side copy would not be synchronised to anyone.
		if (!world.isClientSide) {
			DeathProjectileEntity bolt = new DeathProjectileEntity(ThebrokencontentModEntities.DEATH_PROJECTILE.get(), player, world);
			// Roll offset 0, speed 1.5 and inaccuracy 1.0; the shooter's current motion is added
			// to the projectile's.
			bolt.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.5F, 1.0F);
			world.addFreshEntity(bolt);
		}
		// sidedSuccess yields SUCCESS on the client, so the arm swings, and CONSUME on the server;
		// the same stack is returned, so nothing is used up.
		return InteractionResultHolder.sidedSuccess(player.getItemInHand(hand), world.isClientSide);
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private WandOfDeathRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// Built on first request rather than eagerly, so the renderer is only created once
				// the client actually draws the item.
				if (renderer == null)
					this.renderer = new WandOfDeathRenderer();
				return this.renderer;
			}
		});
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
}
