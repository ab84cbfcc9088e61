// Stand-in for Minecraft's KeyboardHandler: a GLFW key event goes to the open screen, or else to the key mappings bound to that key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (minecraft.screen == null)
            KeyMapping.set(InputConstants.getKey(key, scancode), action != GLFW.GLFW_RELEASE);
        else if (action == GLFW.GLFW_PRESS)
            minecraft.screen.keyPressed(key, scancode, modifiers);
    }
}
