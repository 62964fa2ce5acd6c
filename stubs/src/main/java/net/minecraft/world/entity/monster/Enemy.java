// Stand-in for Minecraft's Enemy (host): the marker of hostile mobs; no members.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
