package com.zendetia.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * SimpleContainer for the Miner Cow.
 * Slots 0–499 serve as block inventory.
 * Slot 500 is the dedicated torch slot.
 */
public class MinerCowInventory extends SimpleContainer {

    public static final int MAIN_SLOTS = 500;

    /**
     * The torch slot is the first index past main storage. Loops bounded by MAIN_SLOTS never reach
     * it, while loops bounded by TOTAL_SLOTS include it.
     */
    public static final int TORCH_SLOT = 500;
    public static final int TOTAL_SLOTS = MAIN_SLOTS + 1; // 501

    public MinerCowInventory() {
        super(TOTAL_SLOTS);
    }

    public static boolean isTorch(ItemStack stack) {
        return stack.m_150930_(Items.f_42000_) || stack.m_150930_(Items.f_42053_);
    }

    /** Consume one torch from the torch slot. Returns true if a torch was consumed. */
    public boolean consumeTorch() {
        // A non-torch item in this slot counts as no torch and is left untouched. When the last
        // torch is used, the slot is reset to the empty stack.
        ItemStack t = m_8020_(TORCH_SLOT);
        if (t.m_41619_() || !isTorch(t)) return false;
        t.m_41774_(1);
        m_6836_(TORCH_SLOT, t.m_41619_() ? ItemStack.f_41583_ : t);
        return true;
    }

    /** Returns torch count without consuming. */
    public int torchCount() {
        ItemStack t = m_8020_(TORCH_SLOT);
        return (t.m_41619_() || !isTorch(t)) ? 0 : t.m_41613_();
    }

    /**
     * Add an ItemStack to the block inventory slots (0–499).
     * Returns the overflow (items that couldn't fit).
     */
    public ItemStack addItemToMainSlots(ItemStack incoming) {
        // This works on a copy, so the caller's stack is not changed. The result is what did not
        // fit, and it is empty when everything went in.
        ItemStack remaining = incoming.m_41777_();
        // First, try to stack with existing slots
        for (int i = 0; i < MAIN_SLOTS && !remaining.m_41619_(); i++) {
            ItemStack existing = m_8020_(i);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, remaining)) {
                // For example, a slot holding 40 of an item that stacks to 64 takes 24 more. A
                // full slot takes 0.
                int space = existing.m_41741_() - existing.m_41613_();
                int transfer = Math.min(space, remaining.m_41613_());
                existing.m_41769_(transfer);
                remaining.m_41774_(transfer);
                m_6836_(i, existing);
            }
        }
        // Then fill empty slots
        for (int i = 0; i < MAIN_SLOTS && !remaining.m_41619_(); i++) {
            if (m_8020_(i).m_41619_()) {
                // The first empty slot takes everything that is left. remaining then becomes
                // empty, which ends the loop.
                m_6836_(i, remaining.m_41777_());
                remaining = ItemStack.f_41583_;
            }
        }
        return remaining;
    }

    /**
     * Only non-empty slots are written, each tagged with its SlotIndex. The loop runs to
     * TOTAL_SLOTS, so torch slot 500 is saved too.
     */
    public void save(CompoundTag tag) {
        ListTag list = new ListTag();
        for (int i = 0; i < TOTAL_SLOTS; i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) {
                CompoundTag entry = new CompoundTag();
                entry.m_128405_("SlotIndex", i);
                stack.m_41739_(entry);
                list.add(entry);
            }
        }
        tag.m_128365_("MinerCowInventory", list);
    }

    public void load(CompoundTag tag) {
        // Every slot is cleared first, so slots missing from the saved list end up empty instead
        // of keeping old contents. A tag without the key loads as an empty inventory.
        m_6211_();
        if (!tag.m_128441_("MinerCowInventory")) return;
        // 10 is the compound tag type, so only compound entries are read.
        ListTag list = tag.m_128437_("MinerCowInventory", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128451_("SlotIndex");
            // An index outside 0–500 is skipped instead of failing the load.
            if (slot >= 0 && slot < TOTAL_SLOTS)
                m_6836_(slot, ItemStack.m_41712_(entry));
        }
    }
}
