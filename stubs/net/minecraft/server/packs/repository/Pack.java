// Stand-in for Minecraft's Pack: only its Position, which thebrokencontent names.
package net.minecraft.server.packs.repository;

public class Pack {
    public enum Position { TOP, BOTTOM }
}
