// Stand-in for Minecraft's WorldBorder: a square centred on the level's border centre.
package net.minecraft.world.level.border;

public class WorldBorder {
    /**
     * Centre and size are fixed here; Minecraft's border can be moved and resized.
     */
    private final double centerX = 0;
    private final double centerZ = 0;
    private final double size = 5.9999968E7;

    public double getMinX() {
        return centerX - size / 2;
    }

    public double getMaxX() {
        return centerX + size / 2;
    }

    public double getMinZ() {
        return centerZ - size / 2;
    }

    public double getMaxZ() {
        return centerZ + size / 2;
    }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }
}
