// Stand-in for Minecraft's Tier (host): a tool material; only its durability is kept.
package net.minecraft.world.item;

public interface Tier {
    /** Durability of tools of this tier. */
    int getUses();
}
