// Stand-in for Minecraft's ItemInHandRenderer: draws held items; drawing is not rebuilt.
package net.minecraft.client.renderer;

public class ItemInHandRenderer {
}
