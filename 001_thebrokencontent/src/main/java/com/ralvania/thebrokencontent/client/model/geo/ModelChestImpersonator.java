/*
 * GeckoLib model that gives the renderer one fixed geometry file, texture and animation file from
 * the thebrokencontent namespace for the chest impersonator entity.
 */
package com.ralvania.thebrokencontent.client.model.geo;

import com.ralvania.thebrokencontent.entity.ChestImpersonatorEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * Each getter ignores its animatable argument, so every chest impersonator shares the same model,
 * skin and animations.
 */
public class ModelChestImpersonator extends GeoModel<ChestImpersonatorEntity> {
	private final ResourceLocation model = ResourceLocation.fromNamespaceAndPath("thebrokencontent",
			"geo/entities/chestimpersonator.geo.json");
	private final ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("thebrokencontent",
			"textures/entities/chestimpersonator.png");
	private final ResourceLocation animations = ResourceLocation.fromNamespaceAndPath("thebrokencontent",
			"animations/geo/chestimpersonator.animation.json");

	@Override
	public ResourceLocation getModelResource(ChestImpersonatorEntity animatable) {
		return model;
	}

	@Override
	public ResourceLocation getTextureResource(ChestImpersonatorEntity animatable) {
		return texture;
	}

	@Override
	public ResourceLocation getAnimationResource(ChestImpersonatorEntity animatable) {
		return animations;
	}

}
