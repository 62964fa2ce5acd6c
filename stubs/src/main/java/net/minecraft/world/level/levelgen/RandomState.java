// Stand-in for Minecraft's RandomState (host): the world generator's noise state; none is simulated.
package net.minecraft.world.level.levelgen;

public final class RandomState {
}
