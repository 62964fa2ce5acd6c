// Stand-in for Minecraft's Abilities (host): only the instant-build (creative) flag the mod reads; no flying or walk speeds.
package net.minecraft.world.entity.player;

public class Abilities {
    // instabuild: set while the player is in creative mode.
    public boolean f_35937_;
}
