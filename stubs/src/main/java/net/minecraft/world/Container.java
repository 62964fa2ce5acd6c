// Stand-in for Minecraft's Container (host): numbered item slots; no comparator output or hopper rules.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** Number of slots (host-side name). */
    int getContainerSize();

    ItemStack m_8020_(int slot);

    void m_6836_(int slot, ItemStack stack);

    /** Takes up to count items out of a slot and returns them. */
    ItemStack m_7407_(int slot, int count);

    void m_6211_();

    /** Called after a slot's content changed. */
    void m_6596_();

    /** Largest count one slot holds (host-side name). */
    default int getMaxStackSize() {
        return 64;
    }
}
