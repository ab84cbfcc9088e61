// Stand-in for Minecraft's ItemDisplayContext: only what thebrokencontent calls.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, GROUND, GUI
}
