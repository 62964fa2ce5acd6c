// Stand-in for Minecraft's BedBlock (host): a bed half with its PART and FACING; no sleeping or two-block placing.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {
    public static final Property<BedPart> f_49440_ = new Property<>("part");
    public static final Property<Direction> f_54117_ = new Property<>("facing");

    public BedBlock(Properties properties) {
        super(properties);
        addDefault(f_49440_, BedPart.FOOT);
        addDefault(f_54117_, Direction.NORTH);
    }
}
