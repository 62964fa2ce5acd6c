// Stand-in for Minecraft's TieredItem (host): an item made of a tier, damageable up to the tier's durability.
package net.minecraft.world.item;

public class TieredItem extends Item {
    public TieredItem(Tier tier, Properties properties) {
        super(properties.m_41503_(tier.getUses()));
    }
}
