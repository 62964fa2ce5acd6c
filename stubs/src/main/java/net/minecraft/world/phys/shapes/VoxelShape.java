// Stand-in for Minecraft's VoxelShape (host): a block's shape as one box in block units; no unions or
// collision maths.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final AABB bounds;

    public VoxelShape(AABB bounds) {
        this.bounds = bounds;
    }
}
