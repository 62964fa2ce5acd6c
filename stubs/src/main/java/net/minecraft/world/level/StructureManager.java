// Stand-in for Minecraft's StructureManager (host): passed to structure placing; holds nothing, as no structure
// is really placed.
package net.minecraft.world.level;

public class StructureManager {
}
