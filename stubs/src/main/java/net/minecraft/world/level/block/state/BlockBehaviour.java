// Stand-in for Minecraft's BlockBehaviour (host): a block's properties (strength, sound, and the host's own
// flags: air, solid, replaceable, fluid, flammable) and the overridable hooks the mod's blocks use; no
// rendering, ticking, redstone or loot tables.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    private static final VoxelShape FULL_BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** Right-click on the block; PASS unless a block does something. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** The block's outline shape: a full block unless a block says otherwise. */
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FULL_BLOCK;
    }

    /** Shade brightness, kept for the mod's overrides; nothing is drawn. */
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        SoundType soundType;
        boolean requiresCorrectTool;
        boolean air;
        boolean solid = true;
        boolean replaceable;
        boolean flammable;
        Fluid fluid = Fluids.EMPTY;

        public static Properties m_284310_() {
            return new Properties();
        }

        /** Destroy time (negative: unbreakable) and explosion resistance. */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties m_60999_() {
            this.requiresCorrectTool = true;
            return this;
        }

        /** Host flag: the block is air (not solid, replaceable). */
        public Properties air() {
            this.air = true;
            this.solid = false;
            this.replaceable = true;
            return this;
        }

        /** Host flag: the block has no solid body (torches, webs, fire, fluids). */
        public Properties notSolid() {
            this.solid = false;
            return this;
        }

        /** Host flag: placing a block here simply replaces it. */
        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /** Host flag: fire can catch on it. */
        public Properties flammable() {
            this.flammable = true;
            return this;
        }

        /** Host flag: the block is this fluid (not solid, replaceable). */
        public Properties fluid(Fluid fluid) {
            this.fluid = fluid;
            this.solid = false;
            this.replaceable = true;
            return this;
        }
    }
}
