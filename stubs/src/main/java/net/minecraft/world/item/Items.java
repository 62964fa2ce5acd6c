// Stand-in for Minecraft's Items (host): the vanilla items the mod names, plus a few kinds the host's runs need,
// each registered under minecraft:<name>. Where the mod's code does not say what an item is, it is named after the
// part it plays there. No food, fuel or rarity data.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers each item under the minecraft namespace as the class loads. Unlike Minecraft's Items,
 * the only properties this file sets are stack limits and the milk bucket's leftover bucket, plus
 * whatever the tool and armour constructors add.
 */
public final class Items {
    private Items() {
    }

    /** What an empty stack holds. */
    public static final Item AIR = register("air", new Item(new Item.Properties()));

    // Kinds a job relies on (named by the mod's own text and jobs).
    public static final Item f_42446_ = register("bucket", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42405_ = register("wheat", new Item(new Item.Properties()));
    public static final Item f_42615_ = register("written_book", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    /**
     * Shears get a stack size of 1 but no durability here, whereas Minecraft's shears wear out
     * after 238 uses.
     */
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().m_41487_(1)));
    public static final BlockItem f_42451_ = register("chest", new BlockItem(Blocks.f_50087_, new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42000_ = register("torch", new Item(new Item.Properties()));
    /** The second item the Miner Cow takes as a torch. */
    public static final Item f_42053_ = register("second_torch", new Item(new Item.Properties()));
    public static final Item f_42587_ = register("gold_nugget", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));

    // Items the mod uses only by identity, named after the part they play there.
    public static final Item f_41912_ = register("golden_cow_rare_drop", new Item(new Item.Properties()));
    public static final Item f_42404_ = register("tiny_cow_food", new Item(new Item.Properties()));
    public static final Item f_42647_ = register("blueprint_building_item", new Item(new Item.Properties()));
    // Kill loot (ForgeEvents) and death drops, by the first cow that drops it.
    public static final Item f_42542_ = register("magma_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42714_ = register("ghost_cow_loot", new Item(new Item.Properties()));
    public static final Item f_41996_ = register("explosive_cow_loot", new Item(new Item.Properties()));
    public static final Item f_151041_ = register("lightning_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42583_ = register("zombie_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42501_ = register("tiny_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42591_ = register("poison_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42532_ = register("shadow_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42518_ = register("clown_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42696_ = register("rainbow_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("void_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42402_ = register("angel_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42592_ = register("plague_cow_loot", new Item(new Item.Properties()));
    public static final Item f_220224_ = register("specter_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42585_ = register("inferno_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42403_ = register("storm_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42695_ = register("tidal_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42383_ = register("berserker_cow_loot", new Item(new Item.Properties()));
    public static final Item f_41995_ = register("architect_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42102_ = register("gravity_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42385_ = register("miner_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42686_ = register("cosmic_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42450_ = register("rider_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42525_ = register("disco_cow_loot", new Item(new Item.Properties()));
    public static final Item f_41904_ = register("mirror_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42522_ = register("backwards_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42730_ = register("quantum_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("magnet_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42648_ = register("shrink_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42500_ = register("duplicate_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42545_ = register("swap_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42524_ = register("time_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42452_ = register("weather_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42539_ = register("cheese_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42401_ = register("noodle_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42593_ = register("spin_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42787_ = register("drunk_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42201_ = register("ice_cow_loot", new Item(new Item.Properties()));
    public static final Item f_151049_ = register("crystal_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("thief_cow_loot", new Item(new Item.Properties()));
    public static final Item f_42594_ = register("boulder_cow_loot", new Item(new Item.Properties()));
    // What the Boulder Cow throws besides its loot item.
    public static final Item f_41832_ = register("boulder_throw_item_1", new Item(new Item.Properties()));
    public static final Item f_41830_ = register("boulder_throw_item_2", new Item(new Item.Properties()));
    public static final Item f_42329_ = register("boulder_throw_item_3", new Item(new Item.Properties()));
    public static final Item f_42170_ = register("boulder_throw_item_4", new Item(new Item.Properties()));
    public static final Item f_41958_ = register("boulder_throw_item_5", new Item(new Item.Properties()));
    public static final Item f_42064_ = register("boulder_throw_item_6", new Item(new Item.Properties()));
    public static final Item f_42755_ = register("boulder_throw_item_7", new Item(new Item.Properties()));
    public static final Item f_151034_ = register("boulder_throw_item_8", new Item(new Item.Properties()));
    // The Cheese Cow's foods.
    public static final Item f_42406_ = register("cheese_food_1", new Item(new Item.Properties()));
    public static final Item f_42580_ = register("cheese_food_2", new Item(new Item.Properties()));
    public static final Item f_42436_ = register("cheese_food_3", new Item(new Item.Properties()));
    public static final Item f_42619_ = register("cheese_food_4", new Item(new Item.Properties()));
    public static final Item f_42687_ = register("cheese_food_5", new Item(new Item.Properties()));
    public static final Item f_42572_ = register("cheese_food_6", new Item(new Item.Properties()));
    public static final Item f_42582_ = register("cheese_food_7", new Item(new Item.Properties()));
    public static final Item f_42575_ = register("cheese_food_8", new Item(new Item.Properties()));
    public static final Item f_42674_ = register("cheese_food_9", new Item(new Item.Properties()));
    public static final Item f_42531_ = register("cheese_food_10", new Item(new Item.Properties()));
    // Architect Cow hut and camp chest contents.
    public static final Item f_42420_ = register("hut_chest_item_1", new Item(new Item.Properties()));
    public static final Item f_42407_ = register("hut_chest_item_2", new Item(new Item.Properties()));
    public static final Item f_42410_ = register("hut_chest_item_3", new Item(new Item.Properties()));
    public static final Item f_42413_ = register("hut_chest_item_4", new Item(new Item.Properties()));
    public static final Item f_41863_ = register("camp_chest_item_1", new Item(new Item.Properties()));
    public static final Item f_42414_ = register("camp_chest_item_2", new Item(new Item.Properties()));
    public static final Item f_42516_ = register("camp_chest_item_3", new Item(new Item.Properties()));

    // Host-side: kinds the host's runs use (a milked vanilla cow, gear to forge).
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().m_41487_(1).m_41495_(f_42446_)));
    public static final SwordItem IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, new Item.Properties()));
    public static final AxeItem IRON_AXE = register("iron_axe", new AxeItem(Tiers.IRON, new Item.Properties()));
    public static final PickaxeItem IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties()));
    public static final ShovelItem IRON_SHOVEL = register("iron_shovel", new ShovelItem(Tiers.IRON, new Item.Properties()));
    public static final HoeItem IRON_HOE = register("iron_hoe", new HoeItem(Tiers.IRON, new Item.Properties()));
    /**
     * The trident likewise has no durability here, while Minecraft's trident has 250.
     */
    public static final TridentItem TRIDENT = register("trident", new TridentItem(new Item.Properties().m_41487_(1)));
    public static final ArmorItem IRON_HELMET = register("iron_helmet", new ArmorItem(ArmorItem.Type.HELMET, new Item.Properties()));
    public static final ArmorItem IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(ArmorItem.Type.CHESTPLATE, new Item.Properties()));
    public static final ArmorItem IRON_LEGGINGS = register("iron_leggings", new ArmorItem(ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final ArmorItem IRON_BOOTS = register("iron_boots", new ArmorItem(ArmorItem.Type.BOOTS, new Item.Properties()));

    private static <T extends Item> T register(String name, T item) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
    }
}
