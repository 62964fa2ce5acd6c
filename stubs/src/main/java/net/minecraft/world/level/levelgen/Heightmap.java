// Stand-in for Minecraft's Heightmap (host): only the kinds of surface a height query can ask for; no stored maps.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        // The top block that is not air.
        WORLD_SURFACE,
        // The top block that blocks motion: solid or fluid (there are no leaves here).
        MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block of this state counts as the surface for this kind. */
        public boolean counts(BlockState state) {
            return switch (this) {
                case WORLD_SURFACE -> !state.m_60795_();
                case MOTION_BLOCKING_NO_LEAVES -> state.m_280296_() || !state.m_60819_().m_76178_();
            };
        }
    }
}
