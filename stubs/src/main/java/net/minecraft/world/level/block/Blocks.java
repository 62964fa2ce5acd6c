// Stand-in for Minecraft's Blocks (host): the vanilla blocks the mod names, plus bedrock and stone for the flat
// world, each registered under minecraft:<name>. Where the mod's code does not say what a block is, it is named
// after the part it plays there. Only the host flags (air, solid, fluid, flammable, strength) differ between them.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(props(0).air()));
    public static final Block BEDROCK = register("bedrock", new Block(props(-1)));
    public static final Block STONE = register("stone", new Block(props(1.5F)));
    public static final Block f_50440_ = register("grass_block", new Block(props(0.6F)));
    public static final Block f_50493_ = register("dirt", new Block(props(0.5F)));
    // What dirt becomes when a Boulder Cow's death wrecks it further.
    public static final Block f_50546_ = register("degraded_dirt", new Block(props(0.5F)));
    public static final Block f_50093_ = register("farmland", new Block(props(0.6F)));
    public static final Block f_49990_ = register("water", new Block(props(100).fluid(Fluids.f_76193_)));
    public static final Block f_49991_ = register("lava", new Block(props(100).fluid(Fluids.f_76195_)));
    public static final Block f_50083_ = register("fire", new BaseFireBlock(props(0).notSolid().replaceable()));
    public static final Block f_50126_ = register("ice", new Block(props(0.5F)));
    public static final Block f_50058_ = register("glass", new Block(props(0.3F)));
    public static final Block f_50374_ = register("slime_block", new Block(props(0)));
    public static final Block f_50652_ = register("cobblestone", new Block(props(2)));
    // The Moofenstein camp's second and third wall blocks.
    public static final Block f_50079_ = register("camp_wall", new Block(props(2)));
    public static final Block f_50224_ = register("camp_wall_rare", new Block(props(2)));
    public static final Block f_50033_ = register("cobweb", new Block(props(4).notSolid()));
    public static final Block f_50683_ = register("campfire", new CampfireBlock(props(2).flammable()));
    // The wooden post under the camp's sign.
    public static final Block f_50132_ = register("camp_post", new Block(props(2).flammable()));
    public static final Block f_50158_ = register("wall_sign", new WallSignBlock(props(1).notSolid().flammable()));
    public static final Block f_50087_ = register("chest", new ChestBlock(props(2.5F).flammable()));
    // Two more blocks the camp sets; the Miner Cow counts the second as a chest.
    public static final Block f_50036_ = register("camp_crate", new Block(props(2.5F).flammable()));
    public static final Block f_50618_ = register("camp_storage", new Block(props(2.5F).flammable()));
    // Another block the Miner Cow counts as a chest.
    public static final Block f_50325_ = register("storage_block", new Block(props(2.5F)));
    // A floor the Miner Cow treats as a hole: an air variant.
    public static final Block f_50627_ = register("hole_air", new Block(props(0).air()));
    // The wooden block above the cobblestone hut's door.
    public static final Block f_50705_ = register("door_lintel", new Block(props(2).flammable()));
    public static final Block f_50028_ = register("bed", new BedBlock(props(0.2F).flammable()));
    public static final Block f_50081_ = register("torch", new Block(props(0).notSolid()));

    private Blocks() {
    }

    private static Properties props(float destroyTime) {
        return Properties.m_284310_().m_60913_(destroyTime, destroyTime);
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", name), block);
        return block;
    }
}
