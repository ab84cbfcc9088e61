// Stand-in for Minecraft's BakedModel: a baked item/block model; its quads are not rebuilt.
package net.minecraft.client.resources.model;

public interface BakedModel {
}
