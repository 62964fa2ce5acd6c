/*
 * Checks the registrations that loading the mod produces and the creative tab it builds. The first
 * test compares counts of entries in the mod's namespace across several registries, reads each of
 * the eight mod game rules as true, and checks the network channel, attributes, spawn placements,
 * menu screens, renderers and an item property. The second tallies the tab's stacks per item and
 * ties the tab's size back to the item registry through the same namespace counter, so both tests
 * move together when items are added.
 */
package com.zendetia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendetia.events.ForgeEvents;
import com.zendetia.init.ModCreativeTab;
import com.zendetia.init.ModGameRules;
import com.zendetia.init.ModItems;
import com.zendetia.init.ModMilkAndEssences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.Test;

import standin.ModLoader;

/** Jobs S1 and S2: what loading the mod from mods.toml registers, and the creative tab's contents. */
class LoadTest extends HostTest {

    /**
     * Counts entries whose id namespace equals ZendeTia.MOD_ID by walking the whole registry;
     * vanilla entries, such as the book item the tab also lists, are never counted.
     */
    private static <T> long ours(MappedRegistry<T> registry) {
        long n = 0;
        for (T entry : registry) {
            if (registry.m_7981_(entry).m_135827_().equals(ZendeTia.MOD_ID)) n++;
        }
        return n;
    }

    @Test
    void loadingRegistersEverythingTheModDeclares() {
        ModLoader.LoadedMod mod = ModLoader.loaded();
        assertEquals("zendetia", mod.modId());
        assertTrue(mod.instance() instanceof ZendeTia);
        // The 49 entity types here recur below as the renderer count and in TameableJobsTest as
        // the texture count; each is a fixed number, not derived from anything.
        assertEquals(49, ours(BuiltInRegistries.f_256780_));
        // An item registered in the namespace outside these two deferred registers makes the
        // registry count exceed this sum and fails here.
        assertEquals(ModItems.ITEMS.getEntries().size() + ModMilkAndEssences.ITEMS.getEntries().size(),
                ours(BuiltInRegistries.ITEM));
        Stream.concat(ModItems.ITEMS.getEntries().stream(), ModMilkAndEssences.ITEMS.getEntries().stream())
                .forEach(entry -> assertNotNull(entry.get()));
        assertEquals(2, ours(BuiltInRegistries.f_256975_));
        assertEquals(3, ours(BuiltInRegistries.MENU));
        assertEquals(1, ours(BuiltInRegistries.CREATIVE_MODE_TAB));

        GameRules rules = level.m_46469_();
        for (GameRules.Key<GameRules.BooleanValue> key : List.of(ModGameRules.DO_WEATHER_COW_CYCLE,
                ModGameRules.DO_TIME_COW_CYCLE, ModGameRules.DO_WEATHER_COW_OWNER_CONTROL,
                ModGameRules.DO_TIME_COW_OWNER_CONTROL, ModGameRules.DO_MAGNET_COW_FIELD,
                ModGameRules.DO_COW_ESSENCE_WEAPON_EFFECTS, ModGameRules.DO_COW_ESSENCE_ARMOR_PASSIVES,
                ModGameRules.DO_COW_SPECIAL_MILKING)) {
            // The key's text is the failure message, so it names the rule that was off.
            assertTrue(rules.m_46207_(key), key.toString());
        }

        assertEquals(10, NetworkRegistry.channel(new ResourceLocation("zendetia", "main")).messageTypes().size());
        assertEquals(49, DefaultAttributes.count());
        assertEquals(48, SpawnPlacements.count());
        assertEquals(3, MenuScreens.count());
        assertEquals(49, mod.renderers().count());
        // MenuScreens, the renderers and ItemProperties are client classes, so these lines rely on
        // withClient() staying true for this class.
        assertNotNull(ItemProperties.get(ModItems.COW_FINDER.get(), new ResourceLocation("zendetia", "cow_finder_angle")));
    }

    @Test
    void creativeTabListsEachItemOnceWithTheBooks() {
        List<ItemStack> contents = ModCreativeTab.COW_TAB.get().buildContents();
        Map<Item, Integer> counts = new HashMap<>();
        // Stacks are tallied per item, so an item listed twice shows as a count of 2 rather than
        // passing unnoticed.
        contents.forEach(stack -> counts.merge(stack.m_41720_(), 1, Integer::sum));
        // The tab lists every item but the hybrid spawn egg (hybrids come from breeding).
        Stream.concat(ModItems.ITEMS.getEntries().stream(), ModMilkAndEssences.ITEMS.getEntries().stream())
                .forEach(entry -> assertEquals(entry.get() == ModItems.HYBRID_COW_SPAWN_EGG.get() ? 0 : 1,
                        counts.getOrDefault(entry.get(), 0), entry.getId().toString()));
        // Two book stacks plus one per lore book; with three lore books, five book stacks are
        // expected.
        int books = 2 + ForgeEvents.getAllLoreBooks().size();
        assertEquals(books, counts.get(Items.f_42615_));
        // Worked example: with 60 mod items and 5 book stacks the tab holds 60 - 1 + 5 = 64
        // stacks, the minus one being the hybrid egg; the books add on top because their item is
        // outside the mod's namespace.
        assertEquals(ours(BuiltInRegistries.ITEM) - 1 + books, contents.size());
    }
}
