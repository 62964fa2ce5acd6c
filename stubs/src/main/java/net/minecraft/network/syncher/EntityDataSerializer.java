// Stand-in for Minecraft's EntityDataSerializer (host): marks the value type of a synched data slot; nothing is sent over a network.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
