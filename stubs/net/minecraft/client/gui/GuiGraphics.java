// Stand-in for Minecraft's GuiGraphics: the 2D drawing target; drawing is not rebuilt.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /**
     * This draws nothing, while Minecraft's draws the text centred on x.
     */
    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
    }
}
