// Stand-in for Minecraft's MobEffect (host): a named effect; what it does to an entity is not simulated.
package net.minecraft.world.effect;

public class MobEffect {
    private final String name;

    protected MobEffect(String name) {
        this.name = name;
    }

    /** The name under minecraft:, e.g. "night_vision". */
    public String getName() { return name; }

    /** getDescriptionId */
    public String m_19481_() { return "effect.minecraft." + name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
