// Stand-in for Minecraft's MobCategory (host): the spawn category an entity type is built with; no spawn caps.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
