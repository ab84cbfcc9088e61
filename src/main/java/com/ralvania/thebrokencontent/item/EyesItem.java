/*
 * Block item that places the EYES block, stacks to 64, has rare rarity and joins GeckoLib's
 * animation system. Client rendering goes through the item's client extensions to an
 * EyesItemRenderer that is created lazily. GeckoLib reads its animation state from the per-item
 * cache made when the item is built.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.client.renderer.geo.EyesItemRenderer;
import com.ralvania.thebrokencontent.init.ThebrokencontentModBlocks;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class EyesItem extends BlockItem implements GeoItem {
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public EyesItem() {
		// EYES.get() runs inside the constructor, so the block must already be resolvable when
		// this item is constructed.
		super(ThebrokencontentModBlocks.EYES.get(), new Item.Properties().stacksTo(64).rarity(Rarity.RARE));
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private EyesItemRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// Built on the first render request and then reused, so the renderer is never
				// created unless something draws the item.
				if (renderer == null)
					this.renderer = new EyesItemRenderer();
				return this.renderer;
			}
		});
	}

	/**
	 * Empty on purpose here: no controllers are registered, so GeckoLib runs no animations for
	 * this item.
	 */
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}

}
