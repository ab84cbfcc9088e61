// Stand-in for Minecraft's Options: the key mappings (vanilla jump key plus those mods register).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping keyJump = new KeyMapping("key.jump", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    /**
     * Only jump is listed here, while Minecraft's array holds every vanilla key.
     */
    public KeyMapping[] keyMappings = {keyJump};
}
