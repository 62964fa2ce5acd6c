// Stand-in for Minecraft's BlockState (host): a block with its property values; setting a value gives a new
// state. Solidity, replaceability, fluid and flammability come from the block's properties; no shapes per state,
// light or redstone.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** A copy with the property set; the property must belong to the block. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        return with(property, value);
    }

    /** A copy with the property set or added (used when a block builds its default state). */
    public <T extends Comparable<T>> BlockState with(Property<T> property, T value) {
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, copy);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block.properties.air;
    }

    public FluidState m_60819_() {
        return block.properties.fluid.state();
    }

    /** Destroy time; negative when the block cannot be broken. */
    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.properties.destroyTime;
    }

    /** Solid full block (the stand-in does not tell the two solidity checks apart). */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return block.properties.solid;
    }

    public boolean m_280296_() {
        return block.properties.solid;
    }

    /** Whether the face can hold something placed on it: any solid block. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return block.properties.solid;
    }

    /** Replaceable: air, fluids, fire. */
    public boolean m_247087_() {
        return block.properties.replaceable;
    }

    /** A liquid block. */
    public boolean m_278721_() {
        return !m_60819_().m_76178_();
    }

    /** Whether the block makes a block entity when set. */
    public boolean m_155947_() {
        return block.newBlockEntity(new BlockPos(0, 0, 0), this) != null;
    }

    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) {
        return block.properties.flammable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(block) * 31 + values.hashCode();
    }

    @Override
    public String toString() {
        return values.isEmpty() ? "Block{" + block + "}" : "Block{" + block + "}" + values;
    }
}
