// Stand-in for Minecraft's VoxelShape: a block's shape as one box (block-local coordinates, 0..1).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

}
