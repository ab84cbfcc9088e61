// Stand-in for Minecraft's CommandSource: where a command's replies go (a player's chat, the server log).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component component);
}
