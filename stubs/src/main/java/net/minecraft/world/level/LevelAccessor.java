// Stand-in for Minecraft's LevelAccessor (host): a level as block and entity code sees it.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
}
