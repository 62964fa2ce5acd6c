// Stand-in for Minecraft's WorldGenLevel (host): the level structures are placed into; adds nothing here.
package net.minecraft.world.level;

public interface WorldGenLevel extends ServerLevelAccessor {
}
