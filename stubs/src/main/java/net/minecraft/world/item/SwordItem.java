// Stand-in for Minecraft's SwordItem (host): a weapon kind; attack damage and sweeping are not modelled.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
