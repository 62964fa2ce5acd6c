// Stand-in for Minecraft's ChunkGenerator (host): only hands out its biome source; the flat world is built by
// the level itself, not generated.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.biome.BiomeSource;

public class ChunkGenerator {
    private final BiomeSource biomeSource = new BiomeSource();

    public BiomeSource m_62218_() {
        return biomeSource;
    }
}
