// Stand-in for Minecraft's MerchantOffer (host): a trade's base cost and result with a special price difference;
// no uses, demand or xp.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack baseCostA;
    private final ItemStack result;
    private int specialPriceDiff;

    public MerchantOffer(ItemStack baseCostA, ItemStack result) {
        this.baseCostA = baseCostA;
        this.result = result;
    }

    public ItemStack m_45352_() {
        return baseCostA;
    }

    public int m_45377_() {
        return specialPriceDiff;
    }

    public void m_45353_(int add) {
        specialPriceDiff += add;
    }

    /** The cost actually asked: the base count plus the special price difference, at least 1 (host-side). */
    public ItemStack getCostA() {
        ItemStack cost = baseCostA.m_41777_();
        cost.m_41764_(Math.max(1, Math.min(cost.m_41741_(), baseCostA.m_41613_() + specialPriceDiff)));
        return cost;
    }

    public ItemStack getResult() {
        return result;
    }
}
