// Stand-in for Minecraft's MenuType (host): a registered kind of menu with the factory that builds its client copy.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    /** Builds a menu from a window id, the player's inventory and the extra data sent when it was opened. */
    @FunctionalInterface
    public interface Factory<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory, FriendlyByteBuf extra);
    }

    private final Factory<T> factory;

    public MenuType(Factory<T> factory) {
        this.factory = factory;
    }

    /** Builds the menu (on the client, from the extra data). */
    public T create(int id, Inventory inventory, FriendlyByteBuf extra) {
        return factory.create(id, inventory, extra);
    }
}
