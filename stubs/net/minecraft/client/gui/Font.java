// Stand-in for Minecraft's Font: the text renderer; glyphs are not rebuilt.
package net.minecraft.client.gui;

public class Font {
}
