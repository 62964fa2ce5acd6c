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

    public ItemStack getResult() {
        return result;
    }
}
