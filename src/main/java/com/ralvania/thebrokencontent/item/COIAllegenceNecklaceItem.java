/*
 * A one-per-stack curio necklace drawn with a GeckoLib model. The client extension hands the game
 * a custom item renderer, and the cache holds GeckoLib's per-instance animation state for this
 * item.
 */
package com.ralvania.thebrokencontent.item;

import com.ralvania.thebrokencontent.client.renderer.geo.COINecklaceRenderer;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public class COIAllegenceNecklaceItem extends Item implements GeoItem, ICurioItem {
	/**
	 * One cache per item instance, handed to GeckoLib through getAnimatableInstanceCache.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public COIAllegenceNecklaceItem() {
		super(new Item.Properties().stacksTo(1));
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private COINecklaceRenderer renderer;

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// Created on the first request, so the renderer is built only on the client when
				// the item is first drawn, and then reused.
				if (renderer == null)
					this.renderer = new COINecklaceRenderer();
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
