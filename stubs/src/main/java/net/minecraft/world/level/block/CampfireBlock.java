// Stand-in for Minecraft's CampfireBlock (host): a campfire with its LIT flag; no cooking or smoke.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.Property;

public class CampfireBlock extends Block {
    public static final Property<Boolean> f_51227_ = new Property<>("lit");

    public CampfireBlock(Properties properties) {
        super(properties);
        addDefault(f_51227_, true);
    }
}
