// Stand-in for Minecraft's StructureStart (host): where a structure would start; placing it records that on the
// level instead of building anything.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public final class StructureStart {
    /** The start that stands for "no structure here". */
    public static final StructureStart f_73561_ = new StructureStart(null, null);

    private final Structure structure;
    private final ChunkPos chunkPos;

    public StructureStart(Structure structure, ChunkPos chunkPos) {
        this.structure = structure;
        this.chunkPos = chunkPos;
    }

    public ChunkPos chunkPos() {
        return chunkPos;
    }

    /** Places nothing: reports to the level that this structure would stand in this chunk. */
    public void m_226850_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                          RandomSource random, BoundingBox box, ChunkPos pos) {
        if (structure != null) {
            level.m_6018_().recordStructure(this);
        }
    }

    @Override
    public String toString() {
        return structure == null ? "StructureStart{invalid}" : structure.id() + " at chunk " + chunkPos;
    }
}
