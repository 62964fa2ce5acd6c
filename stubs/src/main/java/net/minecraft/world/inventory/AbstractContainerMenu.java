// Stand-in for Minecraft's AbstractContainerMenu (host): a menu's slots, the stack on the cursor, shift-click
// moving, and host-side click helpers; the server menu copies its slots onto its client menu (both live in one
// process). No drag splitting, number-key swaps or data slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** Window id (host-side). */
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    /** The client copy of this (server) menu, when a client shows it. */
    @Nullable
    private AbstractContainerMenu clientMenu;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** The menu's type; a menu made without one cannot be opened on a client. */
    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public boolean m_207775_(int index) {
        return index >= 0 && index < f_38839_.size();
    }

    /** A container behind this menu changed: the client copy is brought up to date. */
    public void m_6199_(Container container) {
        broadcastChanges();
    }

    /** Shift-click on a slot: moves its stack elsewhere; returns what was there before, or empty when nothing moved. */
    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** The menu is closed: the stack on the cursor goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }

    /**
     * Moves stack into slots [start, end) (from the end when reverse): first onto stacks of the same item and
     * tags, then into empty slots that accept it. Shrinks stack by what moved; true when anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_() || !ItemStack.m_150942_(here, stack)) {
                    continue;
                }
                int room = slot.getMaxStackSize(here) - here.m_41613_();
                int amount = Math.min(room, stack.m_41613_());
                if (amount > 0) {
                    here.m_41769_(amount);
                    stack.m_41774_(amount);
                    slot.m_6654_();
                    moved = true;
                }
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                slot.m_5852_(stack.split(slot.getMaxStackSize(stack)));
                moved = true;
            }
        }
        return moved;
    }

    // ---- host-side: the cursor and a player's clicks ----

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Left-click on a slot: pick its stack up, put the carried stack down, add to it, or swap the two. */
    public void clickSlot(int index, Player player) {
        Slot slot = f_38839_.get(index);
        if (carried.m_41619_()) {
            pickUp(slot, player);
        } else if (!slot.m_6657_()) {
            place(slot);
        } else if (ItemStack.m_150942_(slot.m_7993_(), carried)) {
            if (slot.m_5857_(carried)) {
                place(slot);
            } else {
                takeOnto(slot, player);
            }
        } else if (slot.m_5857_(carried) && carried.m_41613_() <= slot.getMaxStackSize(carried)
                && slot.mayPickup(player)) {
            ItemStack taken = slot.m_6201_(slot.m_7993_().m_41613_());
            slot.m_5852_(carried);
            carried = taken;
            slot.m_142406_(player, taken);
        }
        broadcastChanges();
    }

    /** Shift-click on a slot, repeated while the same item keeps moving (as a held shift-click does). */
    public void quickMove(int index, Player player) {
        Slot slot = f_38839_.get(index);
        for (int guard = 0; guard < 64; guard++) {
            ItemStack moved = m_7648_(player, index);
            if (moved.m_41619_() || !slot.m_6657_() || slot.m_7993_().m_41720_() != moved.m_41720_()) {
                break;
            }
        }
        broadcastChanges();
    }

    private void pickUp(Slot slot, Player player) {
        if (!slot.m_6657_() || !slot.mayPickup(player)) {
            return;
        }
        ItemStack taken = slot.m_6201_(slot.m_7993_().m_41613_());
        if (!taken.m_41619_()) {
            carried = taken;
            slot.m_142406_(player, taken);
        }
    }

    private void place(Slot slot) {
        if (!slot.m_5857_(carried)) {
            return;
        }
        ItemStack here = slot.m_7993_();
        if (here.m_41619_()) {
            slot.m_5852_(carried.split(slot.getMaxStackSize(carried)));
        } else {
            int amount = Math.min(slot.getMaxStackSize(here) - here.m_41613_(), carried.m_41613_());
            if (amount > 0) {
                here.m_41769_(amount);
                carried.m_41774_(amount);
                slot.m_6654_();
            }
        }
        if (carried.m_41619_()) {
            carried = ItemStack.f_41583_;
        }
    }

    /** A slot that accepts nothing (an output): its stack joins the carried one when it all fits. */
    private void takeOnto(Slot slot, Player player) {
        ItemStack here = slot.m_7993_();
        if (!slot.mayPickup(player) || carried.m_41613_() + here.m_41613_() > carried.m_41741_()) {
            return;
        }
        ItemStack taken = slot.m_6201_(here.m_41613_());
        carried.m_41769_(taken.m_41613_());
        slot.m_142406_(player, taken);
    }

    /** Pairs this server menu with the client menu that shows it, and copies the slots over. */
    public void linkClient(AbstractContainerMenu client) {
        this.clientMenu = client;
        broadcastChanges();
    }

    /** Copies this menu's slot contents onto its client menu, if it has one. */
    public void broadcastChanges() {
        if (clientMenu != null && clientMenu != this) {
            clientMenu.copySlotsFrom(this);
        }
    }

    /**
     * Sets each slot to a copy of the same-numbered slot of other (the server menu). Slots over the same
     * container object (the player's own inventory, shared in one process) are left alone.
     */
    public void copySlotsFrom(AbstractContainerMenu other) {
        int n = Math.min(f_38839_.size(), other.f_38839_.size());
        for (int i = 0; i < n; i++) {
            Slot mine = f_38839_.get(i);
            Slot theirs = other.f_38839_.get(i);
            if (mine.f_40218_ == theirs.f_40218_) {
                continue;
            }
            ItemStack source = theirs.m_7993_();
            if (!ItemStack.m_41728_(mine.m_7993_(), source)) {
                mine.m_5852_(source.m_41777_());
            }
        }
        carried = other.carried.m_41777_();
    }
}
