// Stand-in for Minecraft's FallingBlockEntity (host): carries a block state, moves by its delta movement with
// gravity, and on landing sets its block where it lands (if that space is air) and is removed; hurts nothing.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    private BlockState blockState;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    // fall: makes the entity at the block's centre; the caller adds it to the level and the block stays.
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        entity.blockState = state;
        return entity;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    // Falls like any entity (Entity.travel); on the ground it sets its block there if that space is air, and is gone.
    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level.f_46443_) return;
        travel();
        if (!m_20096_()) return;
        BlockPos rest = m_20183_();
        if (blockState != null && level.m_8055_(rest).m_60795_()) level.m_46597_(rest, blockState);
        m_146870_();
    }
}
