// Stand-in for Minecraft's ParticleOptions (host): what a level is asked to show as a particle; nothing is drawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
