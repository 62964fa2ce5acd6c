// Stand-in for Forge's ItemHandlerHelper (host): stacked insertion into an IItemHandler.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /**
     * Inserts stack first onto slots holding the same item and tags, then into empty slots. Returns what did not
     * fit; with simulate, the handler is left unchanged.
     */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.m_41619_()) {
            return stack;
        }
        ItemStack rest = stack;
        if (stack.m_41741_() > 1) {
            for (int i = 0; i < handler.getSlots() && !rest.m_41619_(); i++) {
                ItemStack here = handler.getStackInSlot(i);
                if (!here.m_41619_() && ItemStack.m_150942_(here, rest)) {
                    rest = handler.insertItem(i, rest, simulate);
                }
            }
        }
        for (int i = 0; i < handler.getSlots() && !rest.m_41619_(); i++) {
            if (handler.getStackInSlot(i).m_41619_()) {
                rest = handler.insertItem(i, rest, simulate);
            }
        }
        return rest;
    }
}
