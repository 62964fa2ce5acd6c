// Stand-in for Minecraft's AbstractContainerScreen (host): a screen over a client menu with image size, position,
// labels and a hovered-slot tooltip; closing it closes the player's server menu. Slots and items are not drawn,
// and slot clicks are not handled here (the host's player actions use the menus directly).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_ = 166 - 94;
    protected int f_97735_;
    protected int f_97736_;
    protected final T f_97732_;
    protected final Component f_169604_;

    // The server menu this screen shows: the player's open menu when the screen was made (a menu opens
    // on the server before its client screen).
    private final AbstractContainerMenu serverMenu;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        Minecraft mc = Minecraft.m_91087_();
        this.serverMenu = mc != null && mc.f_91074_ != null ? mc.f_91074_.f_36096_ : null;
    }

    // Centres the image in the screen.
    @Override
    protected void m_7856_() {
        super.m_7856_();
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    // Background, widgets, then the labels (placed relative to the image).
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.translate(this.f_97735_, this.f_97736_);
        m_280003_(graphics, mouseX, mouseY);
        graphics.translate(-this.f_97735_, -this.f_97736_);
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    // The title and the inventory title, at their label positions.
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
    }

    // The name of the item in the slot under the mouse, drawn at the mouse.
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        for (Slot slot : this.f_97732_.f_38839_) {
            int sx = this.f_97735_ + slot.f_40220_;
            int sy = this.f_97736_ + slot.f_40221_;
            if (mouseX >= sx && mouseX < sx + 16 && mouseY >= sy && mouseY < sy + 16) {
                ItemStack stack = slot.m_7993_();
                if (!stack.m_41619_()) {
                    graphics.m_280614_(this.f_96547_, stack.m_41786_(), mouseX, mouseY, 0xFFFFFF, true);
                }
                return;
            }
        }
    }

    // Closing the screen closes the player's server menu it showed.
    @Override
    public void removed() {
        super.removed();
        Minecraft mc = Minecraft.m_91087_();
        if (serverMenu == null || mc == null || mc.f_91074_ == null) {
            return;
        }
        Player player = mc.f_91074_;
        serverMenu.m_6877_(player);
        if (player.f_36096_ == serverMenu) {
            player.f_36096_ = null;
        }
    }

    // Host: the client menu.
    public T menu() {
        return f_97732_;
    }
}
