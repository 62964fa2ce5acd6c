/*
 * Strips soul-forge data from an item: an input carrying "CowSoulAbilities" shows, in the output
 * slot, a one-item copy without the forge keys, without a custom name containing "Soul-Forged",
 * without lore, and with any compound left empty removed. Changes to the input container call
 * m_6199_, which rebuilds that preview; taking the output clears both slots, so the whole input
 * stack is spent for one result. Shift-clicks move items between the input and the 36 player
 * slots, and closing hands the input back.
 */
package com.zendetia.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SoulGrinderMenu extends AbstractContainerMenu {
    public static final int SLOT_INPUT = 0;
    public static final int SLOT_OUTPUT = 1;

    /**
     * The input's change hook drives m_6199_, so every edit of the input slot refreshes the
     * output.
     */
    private final Container inputContainer = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            SoulGrinderMenu.this.m_6199_(this);
        }
    };
    /**
     * The output lives in a separate container, so writing it fires no input hook; menu slot 1
     * maps to its index 0.
     */
    private final ResultContainer outputContainer = new ResultContainer();

    public SoulGrinderMenu(int windowId, Inventory playerInv) {
        this(windowId, playerInv, null);
    }

    public SoulGrinderMenu(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        super(ModMenuTypes.SOUL_GRINDER_MENU.get(), windowId);

        this.m_38897_(new Slot(inputContainer, SLOT_INPUT, 49, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                // The same tag test m_6199_ uses, so only items with forge data can be inserted.
                return stack.m_41782_() && stack.m_41783_().m_128441_("CowSoulAbilities");
            }
        });
        this.m_38897_(new Slot(outputContainer, 0, 113, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // The entire input stack is cleared, not just one item.
                inputContainer.m_6836_(SLOT_INPUT, ItemStack.f_41583_);
                outputContainer.m_6836_(0, ItemStack.f_41583_);
                super.m_142406_(player, stack);
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public void m_6199_(net.minecraft.world.Container container) {
        // Any input without the forge compound clears the output and stops.
        ItemStack input = inputContainer.m_8020_(SLOT_INPUT);
        if (input.m_41619_() || !input.m_41782_() || !input.m_41783_().m_128441_("CowSoulAbilities")) {
            outputContainer.m_6836_(0, ItemStack.f_41583_);
            return;
        }

        // The copy is cut to one item, and all key removals act on it, not on the input.
        ItemStack output = input.m_41777_();
        output.m_41764_(1);
        CompoundTag tag = output.m_41783_();
        if (tag != null) {
            tag.m_128473_("CowSoulAbilities");
            tag.m_128473_("CowSoulAbility");
            tag.m_128473_("CowEssenceName");
            tag.m_128473_("CowSoulForged");
            // Only a custom name containing "Soul-Forged" is cleared; other custom names stay.
            if (output.m_41788_()) {
                String name = output.m_41786_().getString();
                if (name.contains("Soul-Forged")) {
                    output.m_41787_();
                }
            }
            // Lore is removed whatever its source, and "display" goes only if nothing else is left
            // in it.
            if (tag.m_128441_("display")) {
                CompoundTag display = tag.m_128469_("display");
                display.m_128473_("Lore");
                if (display.m_128456_()) {
                    tag.m_128473_("display");
                }
            }
            // A tag emptied by the removals is dropped, so the output carries no empty compound.
            if (tag.m_128456_()) {
                output.m_41751_(null);
            }
        }
        outputContainer.m_6836_(0, output);
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /**
     * Shift-click routing: the output and input go to player slots 2–37, output filling from the
     * end, and player slots try only the input slot, whose filter can reject the stack.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            if (index == SLOT_OUTPUT) {
                if (!this.m_38903_(stack, SLOT_OUTPUT + 1, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
                slot.m_40234_(stack, result);
            } else if (index >= SLOT_OUTPUT + 1) {
                if (!this.m_38903_(stack, SLOT_INPUT, SLOT_INPUT + 1, false)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (!this.m_38903_(stack, SLOT_OUTPUT + 1, this.f_38839_.size(), false)) {
                    return ItemStack.f_41583_;
                }
            }

            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }

            // An unchanged count means nothing moved; returning empty ends the repeated
            // shift-click.
            if (stack.m_41613_() == result.m_41613_()) {
                return ItemStack.f_41583_;
            }

            // Runs the output slot's take logic, so shift-taking clears the input like a normal
            // take.
            slot.m_142406_(player, stack);
        }
        return result;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Only the input goes back; the output is a preview built from it.
        if (!this.inputContainer.m_8020_(SLOT_INPUT).m_41619_()) {
            player.m_150109_().m_150079_(this.inputContainer.m_8020_(SLOT_INPUT));
            this.inputContainer.m_6836_(SLOT_INPUT, ItemStack.f_41583_);
        }
    }
}
