// Stand-in for Minecraft's Villager (host): holds its trade offers (empty until a run adds some); no professions,
// restocking, gossip or trading screen.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob {
    private final MerchantOffers offers = new MerchantOffers();

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    // getOffers: the villager's own list; changes to its offers stay.
    public MerchantOffers m_6616_() {
        return offers;
    }
}
