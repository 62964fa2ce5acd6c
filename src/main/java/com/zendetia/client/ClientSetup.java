/*
 * Registers client-only visuals on the mod event bus: screens for three menu types, a model
 * property for the cow finder item, and a renderer for each cow entity type. onClientSetup hands
 * its body to event.enqueueWork instead of running it directly, while registerRenderers answers
 * its event straight away. Every lookup calls get() on an entry from ModMenuTypes, ModItems or
 * ModEntityTypes, so those entries must already be registered when the events fire. Most cows
 * share ModCowRenderer and differ only by a name string; SPIN_COW and HYBRID_COW use their own
 * renderer classes.
 */
package com.zendetia.client;

import com.zendetia.client.renderer.HybridCowRenderer;
import com.zendetia.client.renderer.ModCowRenderer;
import com.zendetia.client.renderer.SpinCowRenderer;
import com.zendetia.client.screen.MinerCowScreen;
import com.zendetia.client.screen.SoulForgeScreen;
import com.zendetia.client.screen.SoulGrinderScreen;
import com.zendetia.init.ModEntityTypes;
import com.zendetia.init.ModItems;
import com.zendetia.inventory.MinerCowMenu;
import com.zendetia.inventory.ModMenuTypes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * value = Dist.CLIENT keeps this subscriber, with its screen and renderer references, out of
 * dedicated servers. bus = MOD routes lifecycle and renderer-registration events here rather than
 * in-game events.
 */
@Mod.EventBusSubscriber(modid = "zendetia", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * The method is static because an annotation-registered subscriber class is called without an
     * instance.
     */
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the body so that these registrations run on the main thread rather
        // than during the parallel mod-loading dispatch of the setup event.
        event.enqueueWork(() -> {
            // MinerCowMenu.TYPE is assigned here, ahead of the screen registrations. The menu
            // itself takes its type from ModMenuTypes, so a server alone builds it too.
            MinerCowMenu.TYPE = ModMenuTypes.MINER_COW_MENU.get();
            // Each m_96206_ call pairs a menu type with a factory that builds its screen from the
            // menu, the player's inventory and the title.
            MenuScreens.m_96206_(ModMenuTypes.MINER_COW_MENU.get(),
                (menu, inventory, title) -> new MinerCowScreen(menu, inventory, title));
            // These two pairings cover the soul forge and soul grinder menu types, the same kinds
            // of menu that SoulForgeBlock and SoulGrinderBlock create with new SoulForgeMenu and
            // new SoulGrinderMenu.
            MenuScreens.m_96206_(ModMenuTypes.SOUL_FORGE_MENU.get(),
                (menu, inventory, title) -> new SoulForgeScreen(menu, inventory, title));
            MenuScreens.m_96206_(ModMenuTypes.SOUL_GRINDER_MENU.get(),
                    (menu, inventory, title) -> new SoulGrinderScreen(menu, inventory, title));

            // The property name zendetia:cow_finder_angle must match the one used by the cow
            // finder's item model. A single CowFinderAngleProperty instance serves every cow
            // finder stack, so its smoothed angle is shared between them.
            ItemProperties.register(ModItems.COW_FINDER.get(),
                    new ResourceLocation("zendetia", "cow_finder_angle"),
                    new CowFinderAngleProperty());
        });
    }

    /**
     * Each line maps an entity type to a factory that takes the renderer context. An entity type
     * left out of this list gets no renderer from this method, so every new cow needs its own line
     * here.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each name string is the entity constant in lower case, for example MAGMA_COW becomes
        // magma_cow. That string is the only thing that tells the ModCowRenderer registrations
        // apart, so keep the same pattern when adding a cow.
        event.registerEntityRenderer(ModEntityTypes.MAGMA_COW.get(), ctx -> new ModCowRenderer(ctx, "magma_cow"));
        event.registerEntityRenderer(ModEntityTypes.GHOST_COW.get(), ctx -> new ModCowRenderer(ctx, "ghost_cow"));
        event.registerEntityRenderer(ModEntityTypes.EXPLOSIVE_COW.get(), ctx -> new ModCowRenderer(ctx, "explosive_cow"));
        event.registerEntityRenderer(ModEntityTypes.ICE_COW.get(), ctx -> new ModCowRenderer(ctx, "ice_cow"));
        event.registerEntityRenderer(ModEntityTypes.LIGHTNING_COW.get(), ctx -> new ModCowRenderer(ctx, "lightning_cow"));
        event.registerEntityRenderer(ModEntityTypes.GOLDEN_COW.get(), ctx -> new ModCowRenderer(ctx, "golden_cow"));
        event.registerEntityRenderer(ModEntityTypes.ZOMBIE_COW.get(), ctx -> new ModCowRenderer(ctx, "zombie_cow"));
        event.registerEntityRenderer(ModEntityTypes.TINY_COW.get(), ctx -> new ModCowRenderer(ctx, "tiny_cow"));
        event.registerEntityRenderer(ModEntityTypes.POISON_COW.get(), ctx -> new ModCowRenderer(ctx, "poison_cow"));
        event.registerEntityRenderer(ModEntityTypes.SHADOW_COW.get(), ctx -> new ModCowRenderer(ctx, "shadow_cow"));
        event.registerEntityRenderer(ModEntityTypes.CLOWN_COW.get(), ctx -> new ModCowRenderer(ctx, "clown_cow"));
        event.registerEntityRenderer(ModEntityTypes.CRYSTAL_COW.get(), ctx -> new ModCowRenderer(ctx, "crystal_cow"));
        event.registerEntityRenderer(ModEntityTypes.RAINBOW_COW.get(), ctx -> new ModCowRenderer(ctx, "rainbow_cow"));
        event.registerEntityRenderer(ModEntityTypes.VOID_COW.get(), ctx -> new ModCowRenderer(ctx, "void_cow"));
        event.registerEntityRenderer(ModEntityTypes.ANGEL_COW.get(), ctx -> new ModCowRenderer(ctx, "angel_cow"));
        event.registerEntityRenderer(ModEntityTypes.PLAGUE_COW.get(), ctx -> new ModCowRenderer(ctx, "plague_cow"));
        event.registerEntityRenderer(ModEntityTypes.SPECTER_COW.get(), ctx -> new ModCowRenderer(ctx, "specter_cow"));
        event.registerEntityRenderer(ModEntityTypes.INFERNO_COW.get(), ctx -> new ModCowRenderer(ctx, "inferno_cow"));
        event.registerEntityRenderer(ModEntityTypes.BOULDER_COW.get(), ctx -> new ModCowRenderer(ctx, "boulder_cow"));
        event.registerEntityRenderer(ModEntityTypes.STORM_COW.get(), ctx -> new ModCowRenderer(ctx, "storm_cow"));
        event.registerEntityRenderer(ModEntityTypes.TIDAL_COW.get(), ctx -> new ModCowRenderer(ctx, "tidal_cow"));
        event.registerEntityRenderer(ModEntityTypes.BERSERKER_COW.get(), ctx -> new ModCowRenderer(ctx, "berserker_cow"));
        event.registerEntityRenderer(ModEntityTypes.THIEF_COW.get(), ctx -> new ModCowRenderer(ctx, "thief_cow"));
        event.registerEntityRenderer(ModEntityTypes.ARCHITECT_COW.get(), ctx -> new ModCowRenderer(ctx, "architect_cow"));
        event.registerEntityRenderer(ModEntityTypes.GRAVITY_COW.get(), ctx -> new ModCowRenderer(ctx, "gravity_cow"));
        event.registerEntityRenderer(ModEntityTypes.MINER_COW.get(), ctx -> new ModCowRenderer(ctx, "miner_cow"));
        event.registerEntityRenderer(ModEntityTypes.COSMIC_COW.get(), ctx -> new ModCowRenderer(ctx, "cosmic_cow"));
        event.registerEntityRenderer(ModEntityTypes.RIDER_COW.get(), ctx -> new ModCowRenderer(ctx, "rider_cow"));
        event.registerEntityRenderer(ModEntityTypes.DISCO_COW.get(), ctx -> new ModCowRenderer(ctx, "disco_cow"));
        event.registerEntityRenderer(ModEntityTypes.MIRROR_COW.get(), ctx -> new ModCowRenderer(ctx, "mirror_cow"));
        event.registerEntityRenderer(ModEntityTypes.SNEEZE_COW.get(), ctx -> new ModCowRenderer(ctx, "sneeze_cow"));
        event.registerEntityRenderer(ModEntityTypes.BACKWARDS_COW.get(), ctx -> new ModCowRenderer(ctx, "backwards_cow"));
        event.registerEntityRenderer(ModEntityTypes.QUANTUM_COW.get(), ctx -> new ModCowRenderer(ctx, "quantum_cow"));
        event.registerEntityRenderer(ModEntityTypes.MAGNET_COW.get(), ctx -> new ModCowRenderer(ctx, "magnet_cow"));
        event.registerEntityRenderer(ModEntityTypes.SHRINK_COW.get(), ctx -> new ModCowRenderer(ctx, "shrink_cow"));
        event.registerEntityRenderer(ModEntityTypes.DUPLICATE_COW.get(), ctx -> new ModCowRenderer(ctx, "duplicate_cow"));
        event.registerEntityRenderer(ModEntityTypes.SWAP_COW.get(), ctx -> new ModCowRenderer(ctx, "swap_cow"));
        event.registerEntityRenderer(ModEntityTypes.TIME_COW.get(), ctx -> new ModCowRenderer(ctx, "time_cow"));
        event.registerEntityRenderer(ModEntityTypes.WEATHER_COW.get(), ctx -> new ModCowRenderer(ctx, "weather_cow"));
        event.registerEntityRenderer(ModEntityTypes.CHEESE_COW.get(), ctx -> new ModCowRenderer(ctx, "cheese_cow"));
        event.registerEntityRenderer(ModEntityTypes.JUMPY_COW.get(), ctx -> new ModCowRenderer(ctx, "jumpy_cow"));
        event.registerEntityRenderer(ModEntityTypes.EATEN_COW.get(), ctx -> new ModCowRenderer(ctx, "eaten_cow"));
        event.registerEntityRenderer(ModEntityTypes.GRAVITY_FLIP_COW.get(), ctx -> new ModCowRenderer(ctx, "gravity_flip_cow"));
        event.registerEntityRenderer(ModEntityTypes.PHANTOM_COW.get(), ctx -> new ModCowRenderer(ctx, "phantom_cow"));
        event.registerEntityRenderer(ModEntityTypes.NOODLE_COW.get(), ctx -> new ModCowRenderer(ctx, "noodle_cow"));
        // SPIN_COW is the one entry in this run built with SpinCowRenderer, which takes only the
        // context and no name string.
        event.registerEntityRenderer(ModEntityTypes.SPIN_COW.get(), ctx -> new SpinCowRenderer(ctx));
        event.registerEntityRenderer(ModEntityTypes.DRUNK_COW.get(), ctx -> new ModCowRenderer(ctx, "drunk_cow"));
        event.registerEntityRenderer(ModEntityTypes.SCREAMING_COW.get(), ctx -> new ModCowRenderer(ctx, "screaming_cow"));

        // HYBRID_COW likewise gets its own HybridCowRenderer, built from the context alone.
        event.registerEntityRenderer(
                ModEntityTypes.HYBRID_COW.get(),
                ctx -> new HybridCowRenderer(ctx)
        );
    }
}
