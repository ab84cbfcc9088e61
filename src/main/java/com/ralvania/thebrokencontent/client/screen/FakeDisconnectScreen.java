package com.ralvania.thebrokencontent.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// Looks like the screen shown after losing the connection. The server closes it again (CloseFakeDisconnectPayload),
// so it must not pause the game, and Escape does not close it.
public class FakeDisconnectScreen extends Screen {
    /**
     * Fixed text; no real reason is passed in.
     */
    private static final Component REASON = Component.literal("Timed out");

    public FakeDisconnectScreen() {
        super(Component.literal("Disconnected"));
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then both lines over it. On a 480-pixel-high screen the grey title
        // sits at y 210 and the white reason at y 230.
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.height / 2 - 30, 0xAAAAAA);
        graphics.drawCenteredString(this.font, REASON, this.width / 2, this.height / 2 - 10, 0xFFFFFF);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
