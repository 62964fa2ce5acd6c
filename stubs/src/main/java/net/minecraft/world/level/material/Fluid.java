// Stand-in for Minecraft's Fluid (host): a kind of fluid with its source flag and the fluid tags it is in; no
// flowing simulation.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.TagKey;

public class Fluid {
    private final String name;
    private final boolean source;
    private final Set<TagKey<Fluid>> tags;
    private final FluidState state;

    public Fluid(String name, boolean source, Set<TagKey<Fluid>> tags) {
        this.name = name;
        this.source = source;
        this.tags = tags;
        this.state = new FluidState(this);
    }

    public boolean isSource() {
        return source;
    }

    public boolean is(TagKey<Fluid> tag) {
        return tags.contains(tag);
    }

    /** The state a block of this fluid holds. */
    public FluidState state() {
        return state;
    }

    @Override
    public String toString() {
        return name;
    }
}
