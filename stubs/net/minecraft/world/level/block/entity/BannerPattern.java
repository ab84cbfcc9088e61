// Stand-in for Minecraft's BannerPattern: the element type of the banner pattern registry.
package net.minecraft.world.level.block.entity;

import net.minecraft.resources.ResourceLocation;

public record BannerPattern(ResourceLocation assetId, String translationKey) {
}
