/*
 * Declares one client key mapping, defaulting to the V key, with conflicts checked only against
 * in-game bindings and grouped under the mod's own key category.
 */
package com.ralvania.thebrokencontent.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class KeyBindings {
    public static final KeyMapping TELEPORT_KEY = new KeyMapping(
            "key.thebrokencontent.teleport",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_V,
            "key.categories.thebrokencontent"
    );
}
