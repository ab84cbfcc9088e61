// Stand-in for Minecraft's ClientInformation: the client settings a player joins with (none are read here).
package net.minecraft.server.level;

public record ClientInformation() {
    public static ClientInformation createDefault() {
        return new ClientInformation();
    }
}
