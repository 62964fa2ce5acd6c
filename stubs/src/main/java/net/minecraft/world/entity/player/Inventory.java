// Stand-in for Minecraft's player Inventory (host): 36 main slots, 4 armour, 1 offhand, the selected hotbar slot;
// no pick-block or recipe bookkeeping.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int HOTBAR_SIZE = 9;
    /** Container index of the first armour slot (feet, legs, chest, head) and of the offhand slot. */
    public static final int ARMOR_START = 36;
    public static final int OFFHAND_SLOT = 40;

    /** Slots 0-8 are the hotbar. */
    public final List<ItemStack> f_35974_ = emptyList(MAIN_SIZE);
    /** Feet, legs, chest, head. */
    public final List<ItemStack> f_35975_ = emptyList(4);
    public final List<ItemStack> f_35976_ = emptyList(1);
    /** Selected hotbar slot, 0-8. */
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** The stack in the selected hotbar slot. */
    public ItemStack getSelected() {
        return f_35974_.get(f_35977_);
    }

    /** The offhand stack. */
    public ItemStack getOffhand() {
        return f_35976_.get(0);
    }

    @Override
    public int getContainerSize() {
        return MAIN_SIZE + 4 + 1;
    }

    private List<ItemStack> listFor(int slot) {
        if (slot < MAIN_SIZE) return f_35974_;
        if (slot < OFFHAND_SLOT) return f_35975_;
        return f_35976_;
    }

    private int indexIn(int slot) {
        if (slot < MAIN_SIZE) return slot;
        if (slot < OFFHAND_SLOT) return slot - ARMOR_START;
        return slot - OFFHAND_SLOT;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= getContainerSize()) return ItemStack.f_41583_;
        return listFor(slot).get(indexIn(slot));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        listFor(slot).set(indexIn(slot), stack);
        m_6596_();
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.split(count);
        if (stack.m_41619_()) listFor(slot).set(indexIn(slot), ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < getContainerSize(); i++) listFor(i).set(indexIn(i), ItemStack.f_41583_);
    }

    @Override
    public void m_6596_() {
    }

    /**
     * Adds the stack to the main slots, first onto stacks of the same item and tags, then into empty
     * slots. The argument shrinks by what went in; true when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            ItemStack here = f_35974_.get(i);
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                int room = Math.min(here.m_41741_(), getMaxStackSize()) - here.m_41613_();
                int moved = Math.min(room, stack.m_41613_());
                if (moved > 0) {
                    here.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int moved = Math.min(Math.min(stack.m_41741_(), getMaxStackSize()), stack.m_41613_());
                f_35974_.set(i, stack.split(moved));
            }
        }
        m_6596_();
        return stack.m_41619_();
    }

    /** Adds what fits; the rest is dropped at the player. */
    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) {
            f_35978_.m_19983_(stack.m_41777_());
            stack.m_41764_(0);
        }
    }
}
