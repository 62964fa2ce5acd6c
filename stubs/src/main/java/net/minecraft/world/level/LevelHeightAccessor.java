// Stand-in for Minecraft's LevelHeightAccessor (host): the lowest and highest build heights.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** Lowest y a block can be at. */
    int m_141937_();

    /** One above the highest y a block can be at. */
    int m_151558_();
}
