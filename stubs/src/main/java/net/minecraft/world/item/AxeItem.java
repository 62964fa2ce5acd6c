// Stand-in for Minecraft's AxeItem (host): the axe tool kind; no block conversions.
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
