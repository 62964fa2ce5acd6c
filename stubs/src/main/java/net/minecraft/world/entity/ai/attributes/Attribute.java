// Stand-in for Minecraft's Attribute (host): a named attribute with a default value; no ranges or syncing.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    private final String name;
    private final double defaultValue;

    protected Attribute(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    public String getName() { return name; }
    public double getDefaultValue() { return defaultValue; }

    @Override
    public String toString() { return name; }
}
