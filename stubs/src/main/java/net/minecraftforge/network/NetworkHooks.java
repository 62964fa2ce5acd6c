// Stand-in for Forge's NetworkHooks (host): opens a menu for a player: the server menu is built and
// set as the player's open menu; the extra data crosses in a FriendlyByteBuf to the client screen when a client
// runs. No entity spawn packets.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class NetworkHooks {
    private static int lastWindowId;

    private NetworkHooks() {
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> { });
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        AbstractContainerMenu previous = player.f_36096_;
        if (previous != null) {
            previous.m_6877_(player);
            player.f_36096_ = null;
        }
        int id = nextWindowId();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        player.f_36096_ = menu;
        FriendlyByteBuf extra = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(extra);
        if (Minecraft.m_91087_() != null) {
            Screen screen = MenuScreens.open(menu.getType(), id, provider.m_5446_(), extra);
            if (screen instanceof AbstractContainerScreen<?> containerScreen) {
                menu.linkClient(containerScreen.menu());
            }
        }
    }

    /** Window ids run 1 to 100, then start again. */
    private static synchronized int nextWindowId() {
        lastWindowId = lastWindowId % 100 + 1;
        return lastWindowId;
    }
}
