// Stand-in for Minecraft's MobSpawnType (host): why a mob spawns, as passed to spawn rules; no natural spawning.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    CHUNK_GENERATION
}
