/*
 * Builds the zendetia mod's items through one Forge DeferredRegister: spawn eggs for cow entity
 * types, tamer items bound to cow entity classes plus a separate lightning tamer, three
 * upgrade-template tiers, a radar and a finder, block items for the two soul blocks, and three
 * structure-spawning items. Each static field holds a RegistryObject whose supplier Forge calls
 * later, during item registration, so no item object exists when the class loads. ITEMS has to be
 * attached to the mod event bus before that event fires. The block-item suppliers also need
 * ModBlocks' entries to be registered by the time they run.
 */
package com.zendetia.init;

import com.zendetia.entity.AngelCowEntity;
import com.zendetia.entity.ArchitectCowEntity;
import com.zendetia.entity.BackwardsCowEntity;
import com.zendetia.entity.BerserkerCowEntity;
import com.zendetia.entity.BoulderCowEntity;
import com.zendetia.entity.CheeseCowEntity;
import com.zendetia.entity.ClownCowEntity;
import com.zendetia.entity.CrystalCowEntity;
import com.zendetia.entity.DiscoCowEntity;
import com.zendetia.entity.DrunkCowEntity;
import com.zendetia.entity.DuplicateCowEntity;
import com.zendetia.entity.EatenCowEntity;
import com.zendetia.entity.ExplosiveCowEntity;
import com.zendetia.entity.GhostCowEntity;
import com.zendetia.entity.GoldenCowEntity;
import com.zendetia.entity.GravityCowEntity;
import com.zendetia.entity.GravityFlipCowEntity;
import com.zendetia.entity.IceCowEntity;
import com.zendetia.entity.InfernoCowEntity;
import com.zendetia.entity.JumpyCowEntity;
import com.zendetia.entity.MagmaCowEntity;
import com.zendetia.entity.MagnetCowEntity;
import com.zendetia.entity.MinerCowEntity;
import com.zendetia.entity.MirrorCowEntity;
import com.zendetia.entity.NoodleCowEntity;
import com.zendetia.entity.PhantomCowEntity;
import com.zendetia.entity.PlagueCowEntity;
import com.zendetia.entity.PoisonCowEntity;
import com.zendetia.entity.QuantumCowEntity;
import com.zendetia.entity.RainbowCowEntity;
import com.zendetia.entity.RiderCowEntity;
import com.zendetia.entity.ScreamingCowEntity;
import com.zendetia.entity.ShadowCowEntity;
import com.zendetia.entity.ShrinkCowEntity;
import com.zendetia.entity.SneezeCowEntity;
import com.zendetia.entity.SpecterCowEntity;
import com.zendetia.entity.SpinCowEntity;
import com.zendetia.entity.StormCowEntity;
import com.zendetia.entity.SwapCowEntity;
import com.zendetia.entity.ThiefCowEntity;
import com.zendetia.entity.TidalCowEntity;
import com.zendetia.entity.TimeCowEntity;
import com.zendetia.entity.TinyCowEntity;
import com.zendetia.entity.VoidCowEntity;
import com.zendetia.entity.WeatherCowEntity;
import com.zendetia.entity.ZombieCowEntity;
import com.zendetia.item.CowFinderItem;
import com.zendetia.item.CowRadarItem;
import com.zendetia.item.CowTamingItem;
import com.zendetia.item.CowUpgradeTemplateItem;
import com.zendetia.item.LightningCowTamerItem;
import com.zendetia.item.StructureSpawnerItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static fields, so loading the class runs every ITEMS.register call in the order the
 * fields are written. ITEMS must stay above all entries: Java initialises static fields top to
 * bottom, and an entry placed above it would call register on a still-null field and fail class
 * initialisation. Each RegistryObject is an empty handle until registration has happened. Calling
 * get() on one before then throws, so other code should read these fields' values only after the
 * item registry event.
 */
public class ModItems {

    /**
     * Every name below becomes an id of the form zendetia:<name>, and saved worlds and inventories
     * store that id, so renaming an entry drops existing stacks of it. Names must be unique within
     * this register; a second register call with the same name throws during class initialisation.
     * Nothing here takes effect until this register is attached to the mod event bus.
     */
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "zendetia");


    // ----------------------------------------------------------------
    // Cow Spawn Eggs
    // ----------------------------------------------------------------

    public static final RegistryObject<ForgeSpawnEggItem> MAGMA_COW_SPAWN_EGG =
        ITEMS.register("magma_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.MAGMA_COW, 0x721000, 0xFF6600, new Item.Properties()));

    /**
     * ForgeSpawnEggItem reads the two ints as 0xRRGGBB colours, the first for the egg's base and
     * the second for its spots. Here the base 0x8AAAD0 splits into red 0x8A (138), green 0xAA
     * (170) and blue 0xD0 (208). The entity type goes in as the RegistryObject itself, not its
     * get() result, so the egg resolves the type only when it needs it and does not depend on
     * entity types being registered before items.
     */
    public static final RegistryObject<ForgeSpawnEggItem> GHOST_COW_SPAWN_EGG =
        ITEMS.register("ghost_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.GHOST_COW, 0x8AAAD0, 0xE8F0FF, new Item.Properties()));

    /**
     * Colour pairs are free choices and nothing checks them for clashes. 0xFFFF00 serves as the
     * spot colour on both the lightning and disco eggs, and the magma egg's spot colour 0xFF6600
     * is the jumpy egg's base. Only the registry name string has to be unique.
     */
    public static final RegistryObject<ForgeSpawnEggItem> EXPLOSIVE_COW_SPAWN_EGG =
        ITEMS.register("explosive_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.EXPLOSIVE_COW, 0x990000, 0x5A5A5A, new Item.Properties()));

    /**
     * The Java field name plays no part in the item's id; only the string passed to register does.
     * Fields can therefore be renamed in code without touching saved data.
     */
    public static final RegistryObject<ForgeSpawnEggItem> ICE_COW_SPAWN_EGG =
        ITEMS.register("ice_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.ICE_COW, 0x1EA8C0, 0xC8F4FF, new Item.Properties()));

    /**
     * This egg targets LIGHTNING_COW, whose taming item below is the separate
     * LightningCowTamerItem rather than a CowTamingItem bound to an entity class.
     */
    public static final RegistryObject<ForgeSpawnEggItem> LIGHTNING_COW_SPAWN_EGG =
        ITEMS.register("lightning_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.LIGHTNING_COW, 0xC8A000, 0xFFFF00, new Item.Properties()));

    /**
     * Base 0xAA6600 is red 170, green 102, blue 0. The spot colour 0xFFCC00 is the same as the
     * jumpy egg's spots, so those two eggs differ only in their base colour.
     */
    public static final RegistryObject<ForgeSpawnEggItem> GOLDEN_COW_SPAWN_EGG =
        ITEMS.register("golden_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.GOLDEN_COW, 0xAA6600, 0xFFCC00, new Item.Properties()));

    /**
     * The lambda is stored, not run, when register is called. An error inside it, such as a
     * referenced registry entry not being present, therefore surfaces during the item registry
     * event rather than when this class loads.
     */
    public static final RegistryObject<ForgeSpawnEggItem> ZOMBIE_COW_SPAWN_EGG =
        ITEMS.register("zombie_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.ZOMBIE_COW, 0x1A3D10, 0x3A8020, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> TINY_COW_SPAWN_EGG =
        ITEMS.register("tiny_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.TINY_COW, 0x6030A0, 0xC090E0, new Item.Properties()));

    /**
     * Base 0x0E4A0A is red 14, green 74, blue 10; the spots 0x30B020 are red 48, green 176, blue
     * 32, the same hue family but brighter in every channel.
     */
    public static final RegistryObject<ForgeSpawnEggItem> POISON_COW_SPAWN_EGG =
        ITEMS.register("poison_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.POISON_COW, 0x0E4A0A, 0x30B020, new Item.Properties()));

    /**
     * 0x080818 is red 8, green 8, blue 24, so the base is close to black, and the spots 0x18182E
     * (24, 24, 46) are only slightly lighter.
     */
    public static final RegistryObject<ForgeSpawnEggItem> SHADOW_COW_SPAWN_EGG =
        ITEMS.register("shadow_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SHADOW_COW, 0x080818, 0x18182E, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> CLOWN_COW_SPAWN_EGG =
        ITEMS.register("clown_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.CLOWN_COW, 0xCC0000, 0xFFE000, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> CRYSTAL_COW_SPAWN_EGG =
        ITEMS.register("crystal_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.CRYSTAL_COW, 0x40B8C8, 0xC0F0FA, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> RAINBOW_COW_SPAWN_EGG =
        ITEMS.register("rainbow_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.RAINBOW_COW, 0xCC20CC, 0x20A0F0, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> VOID_COW_SPAWN_EGG =
        ITEMS.register("void_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.VOID_COW, 0x100028, 0x440088, new Item.Properties()));

    /**
     * 0xFFFFFF holds 255 in every channel, the highest value each can take; the mirror egg uses
     * the same value for its spots. The base 0xF0EED8 is red 240, green 238, blue 216.
     */
    public static final RegistryObject<ForgeSpawnEggItem> ANGEL_COW_SPAWN_EGG =
        ITEMS.register("angel_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.ANGEL_COW, 0xF0EED8, 0xFFFFFF, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> PLAGUE_COW_SPAWN_EGG =
        ITEMS.register("plague_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.PLAGUE_COW, 0x3A4A08, 0x7A9020, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> SPECTER_COW_SPAWN_EGG =
        ITEMS.register("specter_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SPECTER_COW, 0x209878, 0xA0E8C8, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> INFERNO_COW_SPAWN_EGG =
        ITEMS.register("inferno_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.INFERNO_COW, 0x8C0800, 0xFF5000, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> BOULDER_COW_SPAWN_EGG =
        ITEMS.register("boulder_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.BOULDER_COW, 0x3C2810, 0x787060, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> STORM_COW_SPAWN_EGG =
        ITEMS.register("storm_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.STORM_COW, 0x5878AA, 0xC8D8F0, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> TIDAL_COW_SPAWN_EGG =
        ITEMS.register("tidal_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.TIDAL_COW, 0x0A4878, 0x30A0C8, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> BERSERKER_COW_SPAWN_EGG =
        ITEMS.register("berserker_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.BERSERKER_COW, 0x801008, 0xD84020, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> THIEF_COW_SPAWN_EGG =
        ITEMS.register("thief_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.THIEF_COW, 0x181820, 0x303050, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> ARCHITECT_COW_SPAWN_EGG =
        ITEMS.register("architect_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.ARCHITECT_COW, 0x907050, 0xD8C8A0, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> GRAVITY_COW_SPAWN_EGG =
        ITEMS.register("gravity_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.GRAVITY_COW, 0x380068, 0x9040D0, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> MINER_COW_SPAWN_EGG =
        ITEMS.register("miner_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.MINER_COW, 0x5A3C20, 0x909090, new Item.Properties()));

    /**
     * Eggs need only the registered EntityType from ModEntityTypes, not an entity class. This is
     * why types such as COSMIC_COW can appear here without any import from com.zendetia.entity.
     */
    public static final RegistryObject<ForgeSpawnEggItem> COSMIC_COW_SPAWN_EGG =
        ITEMS.register("cosmic_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.COSMIC_COW, 0x080018, 0x380070, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> RIDER_COW_SPAWN_EGG =
        ITEMS.register("rider_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.RIDER_COW, 0x6A2808, 0xB85030, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> DISCO_COW_SPAWN_EGG =
        ITEMS.register("disco_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.DISCO_COW, 0xFF00CC, 0xFFFF00, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> MIRROR_COW_SPAWN_EGG =
        ITEMS.register("mirror_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.MIRROR_COW, 0xC0E0FF, 0xFFFFFF, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> SNEEZE_COW_SPAWN_EGG =
        ITEMS.register("sneeze_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SNEEZE_COW, 0x90C830, 0xE0FF80, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> BACKWARDS_COW_SPAWN_EGG =
        ITEMS.register("backwards_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.BACKWARDS_COW, 0x884422, 0xDDAA88, new Item.Properties()));

    /**
     * Base 0x001848 is red 0, green 24, blue 72; spots 0x4488FF are red 68, green 136, blue 255.
     */
    public static final RegistryObject<ForgeSpawnEggItem> QUANTUM_COW_SPAWN_EGG =
        ITEMS.register("quantum_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.QUANTUM_COW, 0x001848, 0x4488FF, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> MAGNET_COW_SPAWN_EGG =
        ITEMS.register("magnet_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.MAGNET_COW, 0xAA0000, 0x808080, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> SHRINK_COW_SPAWN_EGG =
        ITEMS.register("shrink_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SHRINK_COW, 0x882288, 0xDD88FF, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> DUPLICATE_COW_SPAWN_EGG =
        ITEMS.register("duplicate_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.DUPLICATE_COW, 0x208840, 0x90FFB0, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> SWAP_COW_SPAWN_EGG =
        ITEMS.register("swap_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SWAP_COW, 0xCC8800, 0xFFDD44, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> TIME_COW_SPAWN_EGG =
        ITEMS.register("time_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.TIME_COW, 0x102840, 0xA0C8FF, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> WEATHER_COW_SPAWN_EGG =
        ITEMS.register("weather_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.WEATHER_COW, 0x4488AA, 0xCCEEFF, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> CHEESE_COW_SPAWN_EGG =
        ITEMS.register("cheese_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.CHEESE_COW, 0xDDAA00, 0xFFEE80, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> JUMPY_COW_SPAWN_EGG =
        ITEMS.register("jumpy_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.JUMPY_COW, 0xFF6600, 0xFFCC00, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> EATEN_COW_SPAWN_EGG =
        ITEMS.register("eaten_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.EATEN_COW, 0x886644, 0xCCAA88, new Item.Properties()));

    /**
     * Registry names may use only lowercase letters, digits and the characters _ - . /, so
     * multi-word names like this one are joined with underscores. An uppercase letter or a space
     * would make the id invalid and make registration throw.
     */
    public static final RegistryObject<ForgeSpawnEggItem> GRAVITY_FLIP_COW_SPAWN_EGG =
        ITEMS.register("gravity_flip_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.GRAVITY_FLIP_COW, 0x220044, 0xBB44FF, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> PHANTOM_COW_SPAWN_EGG =
        ITEMS.register("phantom_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.PHANTOM_COW, 0x103828, 0x60FFB8, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> NOODLE_COW_SPAWN_EGG =
        ITEMS.register("noodle_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.NOODLE_COW, 0x228800, 0x88FF44, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> SPIN_COW_SPAWN_EGG =
        ITEMS.register("spin_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SPIN_COW, 0xCC4400, 0xFF8800, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> DRUNK_COW_SPAWN_EGG =
        ITEMS.register("drunk_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.DRUNK_COW, 0x884400, 0xFF9933, new Item.Properties()));

    public static final RegistryObject<ForgeSpawnEggItem> SCREAMING_COW_SPAWN_EGG =
        ITEMS.register("screaming_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.SCREAMING_COW, 0x880000, 0xFF2222, new Item.Properties()));

    /**
     * Base 0xFF00FF is red 255, green 0, blue 255, and spots 0x00FFFF are red 0, green 255, blue
     * 255. Each colour has two channels at full value and one at zero.
     */
    public static final RegistryObject<ForgeSpawnEggItem> HYBRID_COW_SPAWN_EGG =
        ITEMS.register("hybrid_cow_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntityTypes.HYBRID_COW, 0xFF00FF, 0x00FFFF, new Item.Properties()));


    // ----------------------------------------------------------------
    // Upgrade Templates  (3-tier: Bronze → Silver → Gold)
    // ----------------------------------------------------------------

    public static final RegistryObject<CowUpgradeTemplateItem> BRONZE_UPGRADE_TEMPLATE =
        ITEMS.register("bronze_upgrade_template",
            () -> new CowUpgradeTemplateItem(CowUpgradeTemplateItem.Tier.BRONZE));

    /**
     * Template items pass no Item.Properties, so whatever properties they carry are set inside
     * CowUpgradeTemplateItem itself. Only the Tier constant distinguishes the three entries
     * registered here.
     */
    public static final RegistryObject<CowUpgradeTemplateItem> SILVER_UPGRADE_TEMPLATE =
        ITEMS.register("silver_upgrade_template",
            () -> new CowUpgradeTemplateItem(CowUpgradeTemplateItem.Tier.SILVER));

    /**
     * The Bronze → Silver → Gold order is held by the Tier enum; this file only pairs each
     * registry name with one constant. An extra tier would need both a new constant in that enum
     * and a new entry here.
     */
    public static final RegistryObject<CowUpgradeTemplateItem> GOLD_UPGRADE_TEMPLATE =
        ITEMS.register("gold_upgrade_template",
            () -> new CowUpgradeTemplateItem(CowUpgradeTemplateItem.Tier.GOLD));


    // ----------------------------------------------------------------
    // Lightning Cow Tamer
    // ----------------------------------------------------------------

    public static final RegistryObject<LightningCowTamerItem> LIGHTNING_COW_TAMER =
        ITEMS.register("lightning_cow_tamer",
            () -> new LightningCowTamerItem(new Item.Properties().m_41487_(1)));


    // ----------------------------------------------------------------
    // Cow Tamers
    // ----------------------------------------------------------------

    public static final RegistryObject<CowTamingItem> POISON_COW_TAMER =
        ITEMS.register("poison_cow_tamer",
            () -> new CowTamingItem(PoisonCowEntity.class, new Item.Properties().m_41487_(1)));

    /**
     * Tamers receive an entity class literal rather than a ModEntityTypes entry, so each one is
     * tied at compile time to its import above. Renaming or moving an entity class breaks
     * compilation here. A wrong but existing class would compile fine and tie the tamer to the
     * other cow.
     */
    public static final RegistryObject<CowTamingItem> MAGMA_COW_TAMER =
        ITEMS.register("magma_cow_tamer",
            () -> new CowTamingItem(MagmaCowEntity.class, new Item.Properties().m_41487_(1)));

    /**
     * Each tamer builds its own Item.Properties and calls m_41487_ with 1. The lightning tamer,
     * radar, finder and structure spawners make the same call with the same argument, while the
     * two block items pass 64.
     */
    public static final RegistryObject<CowTamingItem> VOID_COW_TAMER =
        ITEMS.register("void_cow_tamer",
            () -> new CowTamingItem(VoidCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> BOULDER_COW_TAMER =
        ITEMS.register("boulder_cow_tamer",
            () -> new CowTamingItem(BoulderCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> DISCO_COW_TAMER =
        ITEMS.register("disco_cow_tamer",
            () -> new CowTamingItem(DiscoCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> MIRROR_COW_TAMER =
        ITEMS.register("mirror_cow_tamer",
            () -> new CowTamingItem(MirrorCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> ANGEL_COW_TAMER =
        ITEMS.register("angel_cow_tamer",
            () -> new CowTamingItem(AngelCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> TIME_COW_TAMER =
        ITEMS.register("time_cow_tamer",
            () -> new CowTamingItem(TimeCowEntity.class, new Item.Properties().m_41487_(1)));

    /**
     * The tamers are not declared in the same order as the eggs above. ItemStacks are saved by
     * their string id, so the position of a field in this class does not affect which item a saved
     * stack resolves to.
     */
    public static final RegistryObject<CowTamingItem> DUPLICATE_COW_TAMER =
        ITEMS.register("duplicate_cow_tamer",
            () -> new CowTamingItem(DuplicateCowEntity.class, new Item.Properties().m_41487_(1)));

    /**
     * Handing two tamers the same entity class would not be rejected. The register only refuses
     * duplicate names, so both items would be built and registered.
     */
    public static final RegistryObject<CowTamingItem> SHADOW_COW_TAMER =
        ITEMS.register("shadow_cow_tamer",
            () -> new CowTamingItem(ShadowCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> THIEF_COW_TAMER =
        ITEMS.register("thief_cow_tamer",
            () -> new CowTamingItem(ThiefCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> STORM_COW_TAMER =
        ITEMS.register("storm_cow_tamer",
            () -> new CowTamingItem(StormCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> BERSERKER_COW_TAMER =
        ITEMS.register("berserker_cow_tamer",
            () -> new CowTamingItem(BerserkerCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> GOLDEN_COW_TAMER =
        ITEMS.register("golden_cow_tamer",
            () -> new CowTamingItem(GoldenCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> ICE_COW_TAMER =
        ITEMS.register("ice_cow_tamer",
            () -> new CowTamingItem(IceCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> ARCHITECT_COW_TAMER =
        ITEMS.register("architect_cow_tamer",
            () -> new CowTamingItem(ArchitectCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> ZOMBIE_COW_TAMER =
        ITEMS.register("zombie_cow_tamer",
            () -> new CowTamingItem(ZombieCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> WEATHER_COW_TAMER =
        ITEMS.register("weather_cow_tamer",
            () -> new CowTamingItem(WeatherCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> INFERNO_COW_TAMER =
        ITEMS.register("inferno_cow_tamer",
            () -> new CowTamingItem(InfernoCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> PHANTOM_COW_TAMER =
        ITEMS.register("phantom_cow_tamer",
            () -> new CowTamingItem(PhantomCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> MINER_COW_TAMER =
        ITEMS.register("miner_cow_tamer",
            () -> new CowTamingItem(MinerCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> RAINBOW_COW_TAMER =
        ITEMS.register("rainbow_cow_tamer",
            () -> new CowTamingItem(RainbowCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> PLAGUE_COW_TAMER =
        ITEMS.register("plague_cow_tamer",
            () -> new CowTamingItem(PlagueCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> GHOST_COW_TAMER =
        ITEMS.register("ghost_cow_tamer",
            () -> new CowTamingItem(GhostCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> CLOWN_COW_TAMER =
        ITEMS.register("clown_cow_tamer",
            () -> new CowTamingItem(ClownCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> CHEESE_COW_TAMER =
        ITEMS.register("cheese_cow_tamer",
            () -> new CowTamingItem(CheeseCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> GRAVITY_COW_TAMER =
        ITEMS.register("gravity_cow_tamer",
            () -> new CowTamingItem(GravityCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> JUMPY_COW_TAMER =
        ITEMS.register("jumpy_cow_tamer",
            () -> new CowTamingItem(JumpyCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> NOODLE_COW_TAMER =
        ITEMS.register("noodle_cow_tamer",
            () -> new CowTamingItem(NoodleCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> SHRINK_COW_TAMER =
        ITEMS.register("shrink_cow_tamer",
            () -> new CowTamingItem(ShrinkCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> QUANTUM_COW_TAMER =
        ITEMS.register("quantum_cow_tamer",
            () -> new CowTamingItem(QuantumCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> SPECTER_COW_TAMER =
        ITEMS.register("specter_cow_tamer",
            () -> new CowTamingItem(SpecterCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> TIDAL_COW_TAMER =
        ITEMS.register("tidal_cow_tamer",
            () -> new CowTamingItem(TidalCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> SPIN_COW_TAMER =
        ITEMS.register("spin_cow_tamer",
            () -> new CowTamingItem(SpinCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> SCREAMING_COW_TAMER =
        ITEMS.register("screaming_cow_tamer",
            () -> new CowTamingItem(ScreamingCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> TINY_COW_TAMER =
        ITEMS.register("tiny_cow_tamer",
            () -> new CowTamingItem(TinyCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> BACKWARDS_COW_TAMER =
        ITEMS.register("backwards_cow_tamer",
            () -> new CowTamingItem(BackwardsCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> DRUNK_COW_TAMER =
        ITEMS.register("drunk_cow_tamer",
            () -> new CowTamingItem(DrunkCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> EXPLOSIVE_COW_TAMER =
        ITEMS.register("explosive_cow_tamer",
            () -> new CowTamingItem(ExplosiveCowEntity.class, new Item.Properties().m_41487_(1)));

    /**
     * The class GravityFlipCowEntity and the id gravity_flip_cow_tamer match only by naming
     * convention. Nothing here checks that a tamer's id agrees with the class it is given.
     */
    public static final RegistryObject<CowTamingItem> GRAVITY_FLIP_COW_TAMER =
        ITEMS.register("gravity_flip_cow_tamer",
            () -> new CowTamingItem(GravityFlipCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> SNEEZE_COW_TAMER =
        ITEMS.register("sneeze_cow_tamer",
            () -> new CowTamingItem(SneezeCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> SWAP_COW_TAMER =
        ITEMS.register("swap_cow_tamer",
            () -> new CowTamingItem(SwapCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> MAGNET_COW_TAMER =
        ITEMS.register("magnet_cow_tamer",
            () -> new CowTamingItem(MagnetCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> RIDER_COW_TAMER =
        ITEMS.register("rider_cow_tamer",
            () -> new CowTamingItem(RiderCowEntity.class, new Item.Properties().m_41487_(1)));

    public static final RegistryObject<CowTamingItem> CRYSTAL_COW_TAMER =
        ITEMS.register("crystal_cow_tamer",
            () -> new CowTamingItem(CrystalCowEntity.class, new Item.Properties().m_41487_(1)));

    /**
     * Adding a tamer for another cow takes both an entry like this one and an import of that cow's
     * entity class at the top of the class.
     */
    public static final RegistryObject<CowTamingItem> EATEN_COW_TAMER =
        ITEMS.register("eaten_cow_tamer",
            () -> new CowTamingItem(EatenCowEntity.class, new Item.Properties().m_41487_(1)));


    // ----------------------------------------------------------------
    // Cow Radar & Finder items
    // ----------------------------------------------------------------

    public static final RegistryObject<CowRadarItem>  COW_RADAR  = ITEMS.register("cow_radar",
        () -> new CowRadarItem(new Item.Properties().m_41487_(1)));

    /**
     * The radar and the finder are constructed identically here, each from a fresh Item.Properties
     * with m_41487_(1). Any difference between them comes from CowRadarItem and CowFinderItem
     * themselves.
     */
    public static final RegistryObject<CowFinderItem> COW_FINDER = ITEMS.register("cow_finder",
        () -> new CowFinderItem(new Item.Properties().m_41487_(1)));


    // ----------------------------------------------------------------
    // Block Items — Soul Forge & Soul Grinder
    // ----------------------------------------------------------------

    // Soul Forge item — places the Soul Forge block
    public static final RegistryObject<BlockItem> SOUL_FORGE =
        ITEMS.register("soul_forge",
            () -> new BlockItem(ModBlocks.SOUL_FORGE.get(),
                new Item.Properties().m_41487_(64)));

    // Soul Grinder item — places the Soul Grinder block
    public static final RegistryObject<BlockItem> SOUL_GRINDER =
        ITEMS.register("soul_grinder",
            () -> new BlockItem(ModBlocks.SOUL_GRINDER.get(),
                new Item.Properties().m_41487_(64)));


    // ----------------------------------------------------------------
    // Structure Spawn Items
    // ----------------------------------------------------------------

    public static final RegistryObject<StructureSpawnerItem> SPAWN_ARCHER_TOWER =
        ITEMS.register("spawn_archer_tower",
            () -> new StructureSpawnerItem(
                StructureSpawnerItem.Structure.TOWER,
                new Item.Properties().m_41487_(1)));

    /**
     * The enum constant picks the structure and the string names the item, and the two need not
     * match. HUT goes with spawn_cobblestone_hut, and TOWER goes with spawn_archer_tower. Renaming
     * an enum constant changes only the Java reference, while renaming the string changes the
     * saved id.
     */
    public static final RegistryObject<StructureSpawnerItem> SPAWN_COBBLESTONE_HUT =
        ITEMS.register("spawn_cobblestone_hut",
            () -> new StructureSpawnerItem(
                StructureSpawnerItem.Structure.HUT,
                new Item.Properties().m_41487_(1)));

    /**
     * Any new field declared in this class after ITEMS joins the register when the class
     * initialises; no separate list elsewhere in this class has to be updated.
     */
    public static final RegistryObject<StructureSpawnerItem> SPAWN_MOOFENSTEIN_CAMP =
        ITEMS.register("spawn_moofenstein_camp",
            () -> new StructureSpawnerItem(
                StructureSpawnerItem.Structure.CAMP,
                new Item.Properties().m_41487_(1)));
}
