// Stand-in for Minecraft's Slot (host): one container slot placed in a menu at (x, y); no drawing or icons.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container f_40218_;
    public final int f_40220_;
    public final int f_40221_;
    private final int slot;
    /** Position in the menu's slot list, set by the menu's m_38897_ (host-side). */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** Whether the player may take the item out (host-side). */
    public boolean mayPickup(Player player) {
        return true;
    }

    /** Called after the player took stack out of this slot. */
    public void m_142406_(Player player, ItemStack stack) {
        m_6654_();
    }

    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public ItemStack m_6201_(int amount) {
        return f_40218_.m_7407_(slot, amount);
    }

    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /**
     * Told that a quick move turned oldStack into newStack. Result slots count crafted items here in the game;
     * nothing is counted in the stand-in.
     */
    public void m_40234_(ItemStack newStack, ItemStack oldStack) {
    }

    /** The most this slot holds of stack (host-side). */
    public int getMaxStackSize(ItemStack stack) {
        return Math.min(f_40218_.getMaxStackSize(), stack.m_41741_());
    }
}
