// Stand-in for Minecraft's Property (host): a named block state property; one class serves booleans, enums and
// directions, and the allowed values are not listed.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    private final String name;

    public Property(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
