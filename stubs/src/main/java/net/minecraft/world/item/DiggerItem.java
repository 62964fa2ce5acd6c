// Stand-in for Minecraft's DiggerItem (host): a tool kind; mining speed and correct-tool checks are not modelled.
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
