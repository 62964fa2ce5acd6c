package com.zendetia.inventory;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {

    /**
     * Every menu type here is registered under the "zendetia" namespace. None of them exist unless
     * MENUS is attached to the mod event bus.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "zendetia");

    public static final RegistryObject<MenuType<SoulForgeMenu>> SOUL_FORGE_MENU =
            MENUS.register("soul_forge_menu",
                    () -> IForgeMenuType.create((windowId, playerInv, data) ->
                            new SoulForgeMenu(windowId, playerInv, data)));

    public static final RegistryObject<MenuType<SoulGrinderMenu>> SOUL_GRINDER_MENU =
            MENUS.register("soul_grinder_menu",
                    () -> IForgeMenuType.create((windowId, playerInv, data) ->
                            new SoulGrinderMenu(windowId, playerInv, data)));

    /**
     * Miner Cow menu. Entity ID is transmitted as an int in the extra data buffer.
     * The client side creates a blank MinerCowInventory.
     */
    public static final RegistryObject<MenuType<MinerCowMenu>> MINER_COW_MENU =
            MENUS.register("miner_cow_menu",
                    () -> IForgeMenuType.create((windowId, playerInv, data) -> {
                        // This reads the single int written when the menu is opened on the server.
                        // The client gets a blank 501-slot inventory; its contents arrive later
                        // through menu sync.
                        int cowId = data.readInt();
                        MinerCowInventory clientInv = new MinerCowInventory();
                        return new MinerCowMenu(windowId, playerInv, clientInv, cowId);
                    }));
}
