// Stand-in for Minecraft's UseAnim (host): how an item in use would be shown (nothing is drawn).
package net.minecraft.world.item;

public enum UseAnim {
    NONE,
    DRINK
}
