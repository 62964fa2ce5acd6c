package com.zendetia.inventory;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu for the Miner Cow paged inventory.
 *
 * Layout:
 *   Menu slots 0–53   — visible page of the cow's main storage (container slots 0–499, 54 per page).
 *   Menu slot 54      — dedicated torch slot (container index 500, torches only).
 *   Menu slots 55–81  — player main inventory (indices 9–35).
 *   Menu slots 82–90  — player hotbar (indices 0–8).
 */
public class MinerCowMenu extends AbstractContainerMenu {

    public static MenuType<MinerCowMenu> TYPE;

    public static final int COLS      = 9;
    public static final int ROWS      = 6;
    public static final int PAGE_SIZE = COLS * ROWS; // 54
    /**
     * 10 pages of 54 address 540 positions, but main storage holds 500. The last page (index 9)
     * maps to 486–539, so its final 40 slots would point at 500 and beyond. PageSlot disables
     * those slots, which also keeps them off the torch slot.
     */
    public static final int TOTAL_PAGES = 10;

    public static final int GRID_X     = 8;
    public static final int GRID_Y     = 18;
    public static final int TORCH_X    = 80;
    public static final int TORCH_Y    = 132;
    public static final int PLAYER_X   = 8;
    public static final int PLAYER_Y   = 168;
    public static final int HOTBAR_Y   = 226;
    public static final int SLOT_SIZE  = 18;

    private final MinerCowInventory cowInv;
    public  final int               cowEntityId;
    /**
     * This starts at 0 to match the constructor, which maps the grid to container slots 0–53.
     */
    private       int               currentPage = 0;

    public MinerCowMenu(int id, Inventory playerInv, MinerCowInventory cowInv, int cowEntityId) {
        super(ModMenuTypes.MINER_COW_MENU.get(), id);
        this.cowInv = cowInv;
        this.cowEntityId = cowEntityId;

        // ---- Visible page grid (remapped by setPage) ----
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                m_38897_(new PageSlot(cowInv, row * COLS + col,
                        GRID_X + col * SLOT_SIZE, GRID_Y + row * SLOT_SIZE));
            }
        }

        // ---- Dedicated torch slot (container index 500) — torches only ----
        m_38897_(new Slot(cowInv, MinerCowInventory.TORCH_SLOT, TORCH_X, TORCH_Y) {
            @Override public boolean m_5857_(ItemStack s) { return MinerCowInventory.isTorch(s); }
        });

        // ---- Player main inventory (indices 9–35) ----
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(playerInv, col + row * 9 + 9,
                        PLAYER_X + col * SLOT_SIZE, PLAYER_Y + row * SLOT_SIZE));

        // ---- Player hotbar (indices 0–8) ----
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(playerInv, col, PLAYER_X + col * SLOT_SIZE, HOTBAR_Y));
    }

    /** Change which page is visible. Remaps all PageSlots. */
    public void setPage(int page) {
        // An out-of-range page is ignored, so currentPage stays within 0–9.
        if (page < 0 || page >= TOTAL_PAGES) return;
        currentPage = page;

        // Only menu slots 0–53 are PageSlots, because the constructor adds them first. Menu slot i
        // maps to page * 54 + i; for example, page 2, slot 5 maps to 113.
        for (int i = 0; i < PAGE_SIZE; i++) {
            ((PageSlot) this.f_38839_.get(i)).setContainerSlot(currentPage * PAGE_SIZE + i);
        }

        // Sync all slots with the new page.
        this.m_6199_(cowInv);
    }

    public int getCurrentPage() { return currentPage; }

    /** Open only while the cow lives and the player stays within 8 blocks of it. */
    @Override public boolean m_6875_(Player player) {
        Entity cow = player.m_9236_().m_6815_(cowEntityId);
        return cow != null && cow.m_6084_() && cow.m_20270_(player) < 8.0F;
    }
    @Override public boolean m_207775_(int slotIndex) {
        // Rejects indices outside the slot list and page slots that point past main storage.
        if (slotIndex < 0 || slotIndex >= this.f_38839_.size()) return false;

        net.minecraft.world.inventory.Slot slot = this.f_38839_.get(slotIndex);
        if (slot instanceof PageSlot ps && !ps.isPublicValid()) return false;

        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        // Prevent interacting with page slots past the end of main storage
        if (slot instanceof PageSlot ps && !ps.isPublicValid()) return ItemStack.f_41583_;

        ItemStack slotStack = slot.m_7993_();
        ItemStack copy = slotStack.m_41777_();

        // The player slots are 55–90. The end bound is exclusive: 55 + 36 = 91.
        int firstPlayer = PAGE_SIZE + 1;
        int lastPlayer  = firstPlayer + 36;

        if (index < PAGE_SIZE) {
            // Shift-clicking from cow storage or the torch slot sends items to the player slots.
            // If nothing moves, the result is empty.
            if (!m_38903_(slotStack, firstPlayer, lastPlayer, true)) return ItemStack.f_41583_;
        } else if (index == PAGE_SIZE) {
            if (!m_38903_(slotStack, firstPlayer, lastPlayer, true)) return ItemStack.f_41583_;
        } else if (MinerCowInventory.isTorch(slotStack)) {
            // From the player side, torches try only menu slot 54 (end bound 55) before falling
            // back to main storage.
            if (!m_38903_(slotStack, PAGE_SIZE, PAGE_SIZE + 1, false)) {
                // Torch slot full or rejected — overflow into main storage via cowInv directly
                ItemStack overflow = cowInv.addItemToMainSlots(slotStack);
                // addItemToMainSlots works on a copy, so slotStack is cut to the overflow count to
                // show what moved.
                slotStack.m_41764_(overflow.m_41613_());
                this.m_6199_(cowInv);
            }
        } else {
            // Non-torch item from player inventory — put into cow's main storage slots
            ItemStack overflow = cowInv.addItemToMainSlots(slotStack);
            slotStack.m_41764_(overflow.m_41613_());
            this.m_6199_(cowInv);
        }

        if (slotStack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else                      slot.m_6654_();

        // An unchanged count means nothing moved. The empty result stops the caller from repeating
        // the move.
        if (slotStack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, slotStack);
        return copy;
    }

    /** Slot that maps to cowInv slots according to the current page. */
    public static class PageSlot extends Slot {
        /**
         * This holds the live container index. The index passed to super keeps its original 0–53
         * value, which is why the overrides read this field instead.
         */
        private int containerSlot;
        public PageSlot(MinerCowInventory inv, int containerSlot, int x, int y) {
            super(inv, containerSlot, x, y);
            this.containerSlot = containerSlot;
        }
        public void setContainerSlot(int s) { this.containerSlot = s; }

        /**
         * Only the upper bound is checked, because setPage never produces a negative index.
         */
        public boolean isPublicValid() {
            // Only main storage slots in the range 0-499 are valid;
            // page slots mapped to 500+ are disabled.
            return containerSlot < MinerCowInventory.MAIN_SLOTS;
        }

        private boolean isValid() { return isPublicValid(); }

        /**
         * An invalid slot looks empty, ignores sets and removals, and accepts nothing. A valid
         * slot accepts any item.
         */
        @Override public ItemStack m_7993_()                        { return isValid() ? f_40218_.m_8020_(containerSlot) : ItemStack.f_41583_; }
        @Override public void      m_5852_(ItemStack s)             { if (isValid()) { f_40218_.m_6836_(containerSlot, s); this.m_6654_(); } }
        @Override public ItemStack m_6201_(int n)                   { return isValid() ? f_40218_.m_7407_(containerSlot, n) : ItemStack.f_41583_; }
        @Override public boolean   m_6657_()                        { return isValid() && !m_7993_().m_41619_(); }
        @Override public boolean   m_5857_(ItemStack s)             { return isValid(); }
    }
}
