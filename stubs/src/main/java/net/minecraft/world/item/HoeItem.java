// Stand-in for Minecraft's HoeItem (host): the hoe tool kind; no block conversions.
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, Properties properties) {
        super(tier, properties);
    }
}
