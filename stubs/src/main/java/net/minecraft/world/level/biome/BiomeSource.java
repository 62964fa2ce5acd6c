// Stand-in for Minecraft's BiomeSource (host): where biomes come from; the flat world has no biomes to tell.
package net.minecraft.world.level.biome;

public class BiomeSource {
}
