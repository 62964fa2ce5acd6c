// Stand-in for Forge's InvWrapper (host): an IItemHandler over a Container.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.m_8020_(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack here = container.m_8020_(slot);
        int limit = Math.min(container.getMaxStackSize(), stack.m_41741_());
        // Unlike Forge's InvWrapper, this stub never asks the container's canPlaceItem, so any
        // item may enter any slot.
        if (!here.m_41619_() && !ItemStack.m_150942_(here, stack)) {
            return stack;
        }
        int room = limit - here.m_41613_();
        if (room <= 0) {
            return stack;
        }
        int amount = Math.min(room, stack.m_41613_());
        if (!simulate) {
            ItemStack placed = here.m_41619_() ? stack.m_41777_() : here;
            placed.m_41764_(here.m_41613_() + amount);
            // Forge's InvWrapper also marks the container changed after this; the stub does not.
            container.m_6836_(slot, placed);
        }
        if (amount == stack.m_41613_()) {
            return ItemStack.f_41583_;
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41774_(amount);
        return rest;
    }
}
