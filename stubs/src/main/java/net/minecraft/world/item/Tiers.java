// Stand-in for Minecraft's Tiers (host): the tool materials the host's tool items use; mining levels are left out.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON(250),
    DIAMOND(1561);

    private final int uses;

    Tiers(int uses) {
        this.uses = uses;
    }

    @Override
    public int getUses() {
        return uses;
    }
}
