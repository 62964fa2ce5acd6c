// Stand-in for Minecraft's HitResult (host): where a ray or projectile hit; no hit type enum.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) {
        this.location = location;
    }
}
