/*
 * Bootstraps the mod when the loader constructs this @Mod class: the constructor attaches each
 * deferred registry to the mod event bus, sets up game rules and the network packet handler, then
 * subscribes this object and a hybrid breeding handler to the game-wide Forge bus.
 */
package com.zendetia;

import com.zendetia.events.HybridBreedingEvents;
import com.zendetia.init.ModBlocks;
import com.zendetia.init.ModCreativeTab;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModGameRules;
import com.zendetia.init.ModItems;
import com.zendetia.init.ModMilkAndEssences;
import com.zendetia.inventory.ModMenuTypes;
import com.zendetia.network.PacketHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(ZendeTia.MOD_ID)
public class ZendeTia {
    public static final String MOD_ID = "zendetia";

    public ZendeTia() {
        // The mod-specific bus carries registry events, so the registers below are attached to it
        // during construction, before those events fire and their entries are created.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Register our various registries
        ModEntityTypes.ENTITY_TYPES.register(modEventBus);
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModMilkAndEssences.ITEMS.register(modEventBus);
        ModCreativeTab.CREATIVE_MODE_TABS.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);

        // Initialize game rules
        ModGameRules.init();

        // Initialize packet handler
        PacketHandler.register();

        // Register events
        MinecraftForge.EVENT_BUS.register(this);
        // A new instance is registered on MinecraftForge.EVENT_BUS, which is separate from the mod
        // bus above.
        MinecraftForge.EVENT_BUS.register(new HybridBreedingEvents());
    }
}
