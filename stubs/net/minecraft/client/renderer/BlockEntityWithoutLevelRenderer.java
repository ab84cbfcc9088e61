// Stand-in for Minecraft's BlockEntityWithoutLevelRenderer: the base of custom item renderers; drawing is not rebuilt.
package net.minecraft.client.renderer;

public class BlockEntityWithoutLevelRenderer {
}
