// Stand-in for Minecraft's CollisionContext (host): who asks for a block's shape; carries nothing here.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
