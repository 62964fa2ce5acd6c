// Stand-in for Minecraft's MenuScreens (host): pairs each menu type with a screen constructor, and opens a menu's
// screen on the client; no logging of missing pairs.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
    public interface ScreenConstructor<M extends AbstractContainerMenu, U extends Screen> {
        U create(M menu, Inventory inventory, Component title);
    }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    private MenuScreens() {
    }

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
            ScreenConstructor<M, U> constructor) {
        SCREENS.put(type, constructor);
    }

    // Host: builds the client menu from the type's factory and the extra data, makes the paired screen and shows it.
    // Returns the screen, or null when no client runs or the type has no screen.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Screen open(MenuType<?> type, int id, Component title, FriendlyByteBuf extra) {
        Minecraft mc = Minecraft.m_91087_();
        ScreenConstructor constructor = SCREENS.get(type);
        if (mc == null || mc.f_91074_ == null || constructor == null) {
            return null;
        }
        Inventory inventory = mc.f_91074_.m_150109_();
        AbstractContainerMenu menu = type.create(id, inventory, extra);
        Screen screen = constructor.create(menu, inventory, title);
        mc.m_91152_(screen);
        return screen;
    }

    // Host: the screen constructor paired with a menu type, or null.
    public static ScreenConstructor<?, ?> get(MenuType<?> type) {
        return SCREENS.get(type);
    }

    // Host: how many menu types have a screen.
    public static int count() {
        return SCREENS.size();
    }

    // Host: forgets every pairing (a fresh load).
    public static void clear() {
        SCREENS.clear();
    }
}
