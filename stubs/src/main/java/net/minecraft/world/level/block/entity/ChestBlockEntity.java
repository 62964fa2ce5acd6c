// Stand-in for Minecraft's ChestBlockEntity (host): a chest's 27 item slots as a Container; no loot tables,
// opening animation or saving.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Delegates slot calls to a 27-slot SimpleContainer; marking changed does nothing, whereas
 * Minecraft flags the chunk for saving.
 */
public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.m_8020_(slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        return items.m_7407_(slot, count);
    }

    @Override
    public void m_6211_() {
        items.m_6211_();
    }

    @Override
    public void m_6596_() {
    }
}
