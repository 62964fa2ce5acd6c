// Stand-in for Minecraft's ResultContainer (host): a single output slot; no recipe bookkeeping.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack result = ItemStack.f_41583_;

    @Override
    public int getContainerSize() {
        return 1;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot == 0 ? result : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot == 0) {
            result = stack;
        }
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        // Taking from the output takes all of it.
        if (slot != 0 || result.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack taken = result;
        result = ItemStack.f_41583_;
        return taken;
    }

    @Override
    public void m_6211_() {
        result = ItemStack.f_41583_;
    }

    @Override
    public void m_6596_() {
    }
}
