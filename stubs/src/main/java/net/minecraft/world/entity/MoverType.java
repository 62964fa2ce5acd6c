// Stand-in for Minecraft's MoverType (host): who moves an entity; the stand-in treats every kind alike.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
