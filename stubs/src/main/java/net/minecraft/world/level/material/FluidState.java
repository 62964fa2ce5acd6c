// Stand-in for Minecraft's FluidState (host): the fluid in a block (empty for most blocks); no level or height.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean m_76178_() {
        return fluid == Fluids.EMPTY;
    }

    public boolean m_76170_() {
        return fluid.isSource();
    }

    public boolean m_192917_(Fluid other) {
        return fluid == other;
    }

    public boolean m_205070_(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    @Override
    public String toString() {
        return "FluidState{" + fluid + "}";
    }
}
