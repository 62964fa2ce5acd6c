// Stand-in for Minecraft's TridentItem (host): the trident weapon kind; throwing and riptide are not modelled.
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
