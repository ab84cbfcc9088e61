// Stand-in for Minecraft's TooltipFlag: only what thebrokencontent calls.
package net.minecraft.world.item;

public interface TooltipFlag {
}
