// Stand-in for Minecraft's PathType: block kinds seen by pathfinding (which is inert here).
package net.minecraft.world.level.pathfinder;

/**
 * Only five of Minecraft's path types exist here.
 */
public enum PathType { BLOCKED, OPEN, WALKABLE, WATER, WATER_BORDER }
