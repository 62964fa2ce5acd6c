// Stand-in for Minecraft's ItemEntity (host): a dropped stack with a pickup delay; each tick it moves by its delta
// movement with gravity and rests on the ground; no merging, despawning or automatic pickup by players.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    static final int DEFAULT_PICKUP_DELAY = 10;

    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    // getItem: the held stack itself, so callers may shrink it in place.
    public ItemStack m_32055_() {
        return item;
    }

    // setItem
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    // setPickUpDelay
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    // setDefaultPickUpDelay
    public void m_32060_() {
        this.pickupDelay = DEFAULT_PICKUP_DELAY;
    }

    // hasPickUpDelay
    public boolean m_32063_() {
        return pickupDelay > 0;
    }

    // Counts the pickup delay down and falls like any entity (Entity.travel).
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (pickupDelay > 0) pickupDelay--;
        travel();
    }
}
