/*
 * Registers a single creative-mode tab, cow_tab, and fills it from a contents lambda that hands
 * items to the tab's output in a fixed sequence: spawn eggs, tamers, utility items, upgrade
 * templates, camp spawn items, soul items, every entry of ModMilkAndEssences.ITEMS, then book
 * values. The icon and contents are given to the builder as suppliers and lambdas, so the ModItems
 * RegistryObjects are read only when the icon or contents are asked for, not when this class
 * loads. COW_TAB holds a usable tab only after CREATIVE_MODE_TABS has been registered.
 */
package com.zendetia.init;

import com.zendetia.entity.ArchitectCowEntity;
import com.zendetia.events.ForgeEvents;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static fields; the tab supplier below is run by the register, not at class load.
 */
public class ModCreativeTab {

    /**
     * Uses the same "zendetia" namespace as the other registers, so the tab's id becomes
     * zendetia:cow_tab.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "zendetia");

    /**
     * The builder chain takes, in order, a translatable Component keyed itemGroup.zendetia, a
     * supplier that makes a fresh one-item ItemStack of the cosmic spawn egg on each call, the
     * contents lambda, and a final no-argument call whose result is the CreativeModeTab the
     * register stores.
     */
    public static final RegistryObject<CreativeModeTab> COW_TAB = CREATIVE_MODE_TABS.register(
            "cow_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.zendetia"))
            .m_257737_(() -> new ItemStack((ItemLike) ModItems.COSMIC_COW_SPAWN_EGG.get()))
            .m_257501_((params, output) -> {
                // Spawn eggs
                output.m_246326_((ItemLike) ModItems.MAGMA_COW_SPAWN_EGG.get());
                // Every add in this lambda casts the RegistryObject's value to ItemLike and passes
                // it to the one-argument m_246326_, so each get() must already resolve when the
                // lambda runs; items are listed in the order of these calls.
                output.m_246326_((ItemLike) ModItems.GHOST_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.EXPLOSIVE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.ICE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.LIGHTNING_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.GOLDEN_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.ZOMBIE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.TINY_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.POISON_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.SHADOW_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.CLOWN_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.CRYSTAL_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.RAINBOW_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.VOID_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.ANGEL_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.PLAGUE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.SPECTER_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.INFERNO_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.BOULDER_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.STORM_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.TIDAL_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.BERSERKER_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.THIEF_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.ARCHITECT_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.GRAVITY_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.MINER_COW_SPAWN_EGG.get());
                // The cosmic egg is also the tab icon, so it shows both as the icon and among the
                // contents.
                output.m_246326_((ItemLike) ModItems.COSMIC_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.RIDER_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.DISCO_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.MIRROR_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.SNEEZE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.BACKWARDS_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.QUANTUM_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.MAGNET_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.SHRINK_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.DUPLICATE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.SWAP_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.TIME_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.WEATHER_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.CHEESE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.JUMPY_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.EATEN_COW_SPAWN_EGG.get());
                // GRAVITY_FLIP is its own item, separate from GRAVITY above, so both eggs are
                // listed.
                output.m_246326_((ItemLike) ModItems.GRAVITY_FLIP_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.PHANTOM_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.NOODLE_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.SPIN_COW_SPAWN_EGG.get());
                output.m_246326_((ItemLike) ModItems.DRUNK_COW_SPAWN_EGG.get());
                // The egg list ends here with 48 entries; the tamer list below follows a different
                // order, so an egg and its tamer do not sit at matching positions.
                output.m_246326_((ItemLike) ModItems.SCREAMING_COW_SPAWN_EGG.get());

                // Cow tamers
                output.m_246326_((ItemLike) ModItems.LIGHTNING_COW_TAMER.get());
                // Tamers use the same cast-and-add pattern as the eggs; a new cow type needs one
                // more line in each group, since nothing in the lambda loops over cow types.
                output.m_246326_((ItemLike) ModItems.POISON_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.MAGMA_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.VOID_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.BOULDER_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.DISCO_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.MIRROR_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.ANGEL_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.TIME_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.DUPLICATE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.SHADOW_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.THIEF_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.STORM_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.BERSERKER_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.GOLDEN_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.ICE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.ARCHITECT_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.ZOMBIE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.WEATHER_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.INFERNO_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.PHANTOM_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.MINER_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.RAINBOW_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.PLAGUE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.GHOST_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.CLOWN_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.CHEESE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.GRAVITY_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.JUMPY_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.NOODLE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.SHRINK_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.QUANTUM_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.SCREAMING_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.SPECTER_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.SPIN_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.TIDAL_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.TINY_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.BACKWARDS_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.DRUNK_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.EXPLOSIVE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.GRAVITY_FLIP_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.SNEEZE_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.SWAP_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.MAGNET_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.RIDER_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.CRYSTAL_COW_TAMER.get());
                output.m_246326_((ItemLike) ModItems.EATEN_COW_TAMER.get());

                // Utility items
                output.m_246326_((ItemLike) ModItems.COW_RADAR.get());
                // COW_RADAR and COW_FINDER are two separate ModItems entries, each added once.
                output.m_246326_((ItemLike) ModItems.COW_FINDER.get());

                // Upgrade templates
                output.m_246326_((ItemLike) ModItems.BRONZE_UPGRADE_TEMPLATE.get());
                output.m_246326_((ItemLike) ModItems.SILVER_UPGRADE_TEMPLATE.get());
                // Templates are added in bronze, silver, gold order, and they are listed in the
                // tab in that order.
                output.m_246326_((ItemLike) ModItems.GOLD_UPGRADE_TEMPLATE.get());

                // Camp spawn items
                output.m_246326_((ItemLike) ModItems.SPAWN_ARCHER_TOWER.get());
                output.m_246326_((ItemLike) ModItems.SPAWN_COBBLESTONE_HUT.get());
                // The three camp spawn items come from ModItems like the rest; only the books
                // further down are produced by methods on other classes.
                output.m_246326_((ItemLike) ModItems.SPAWN_MOOFENSTEIN_CAMP.get());

                // Soul systems
                output.m_246326_((ItemLike) ModItems.SOUL_FORGE.get());
                // Both soul items are read from ModItems, not from the ModBlocks fields with the
                // same names; the forEach that follows adds whatever ModMilkAndEssences.ITEMS
                // holds when the lambda runs, so items added to that register appear without
                // editing this lambda, and an empty register adds nothing.
                output.m_246326_((ItemLike) ModItems.SOUL_GRINDER.get());

                // Everything registered in ModMilkAndEssences
                ModMilkAndEssences.ITEMS.getEntries().forEach(entry -> output.m_246326_((ItemLike) entry.get()));

                // Lore books
                output.m_246342_(ForgeEvents.buildWelcomeBook());
                // The books go through m_246342_ instead of m_246326_ and take the returned values
                // of buildWelcomeBook and buildCampLoreBook; since these methods run inside the
                // lambda, the book values are built anew on each run rather than once when the tab
                // is created.
                output.m_246342_(ArchitectCowEntity.buildCampLoreBook());
                // The method reference hands each element of getAllLoreBooks to m_246342_ in the
                // collection's iteration order; an empty collection adds no further books.
                ForgeEvents.getAllLoreBooks().forEach(output::m_246342_);
            })
            .m_257652_());
}
