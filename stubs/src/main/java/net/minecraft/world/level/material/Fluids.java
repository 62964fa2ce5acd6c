// Stand-in for Minecraft's Fluids (host): empty, and water and lava as source and flowing fluids; water ones are
// in the water fluid tag.
package net.minecraft.world.level.material;

import java.util.Set;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", false, Set.of());
    public static final Fluid f_76192_ = new Fluid("flowing_water", false, Set.of(FluidTags.f_13131_));
    public static final Fluid f_76193_ = new Fluid("water", true, Set.of(FluidTags.f_13131_));
    public static final Fluid f_76194_ = new Fluid("flowing_lava", false, Set.of());
    public static final Fluid f_76195_ = new Fluid("lava", true, Set.of());

    private Fluids() {
    }
}
