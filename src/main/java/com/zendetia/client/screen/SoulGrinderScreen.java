/*
 * Draws the Soul Grinder container screen from filled rectangles and text instead of a texture.
 * The constructor fixes a 176 × 166 panel and the label positions. The background pass draws the
 * frame, the two slot frames, an arrow, an optional list of stored abilities and a pulsing glow.
 * The arrow, the glow and the list all re-read menu slot 0 on every frame, so they follow the
 * input slot live. animTick is the only state the screen keeps between frames.
 */
package com.zendetia.client.screen;

import com.zendetia.inventory.SoulGrinderMenu;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Client-side GUI for the Soul Grinder (176 × 166 px).
 */
public class SoulGrinderScreen extends AbstractContainerScreen<SoulGrinderMenu> {

    // Colours
    private static final int C_BG        = 0xFF1A0A0A;
    private static final int C_BORDER    = 0xFFAA2222;
    private static final int C_SLOT      = 0xFF1A0A0A;
    /**
     * Both slot-frame tints have alpha 0x80, so they show half-transparent against the dark
     * background.
     */
    private static final int C_SLOT_IN   = 0x80BB44FF;
    private static final int C_SLOT_OUT  = 0x80888888;
    private static final int C_TITLE_BG  = 0xFF2A0000;
    private static final int C_DIVIDER   = 0xFF883333;

    /**
     * Counts background draws, not game ticks, so the speed of the glow pulse follows the frame
     * rate.
     */
    private int animTick = 0;

    public SoulGrinderScreen(SoulGrinderMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        // 166 - 92 = 74, which places the inventory label just below the divider drawn at y + 72.
        this.f_97731_ = this.f_97727_ - 92;
        this.f_97729_ = 6;
        this.f_97728_ = 8;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The first call here draws beneath everything the inherited render draws, and the call
        // after it draws on top.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Advanced once per background draw; only the sine pulse further down reads it.
        animTick++;
        int x = this.f_97735_;
        int y = this.f_97736_;

        // Background panel
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, C_BG);
        // Outer border
        g.m_280509_(x,                  y,                   x + f_97726_,     y + 2,            C_BORDER);
        // With the two top-edge strips, these give a 2-px frame drawn over the panel fill, which
        // had to come first.
        g.m_280509_(x,                  y + f_97727_ - 2,    x + f_97726_,     y + f_97727_,     C_BORDER);
        g.m_280509_(x,                  y,                   x + 2,            y + f_97727_,     C_BORDER);
        g.m_280509_(x + f_97726_ - 2,   y,                   x + f_97726_,     y + f_97727_,     C_BORDER);
        // Title bar
        g.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 16, C_TITLE_BG);
        // Divider below arrow row
        g.m_280509_(x + 4, y + 72, x + f_97726_ - 4, y + 73, C_DIVIDER);

        // Title text
        String titleStr = "† Soul Grinder †";
        // Centres the title: x + 176 / 2 minus half the text width, e.g. a 90-px title starts at x
        // + 43.
        g.m_280614_(this.f_96547_, Component.m_237113_(titleStr).m_130940_(ChatFormatting.RED),
                x + f_97726_ / 2 - this.f_96547_.m_92895_(titleStr) / 2,
                y + 5, 0xFFFFFFFF, false);

        // Input slot frame
        drawSlotFrame(g, x + 49, y + 35, C_SLOT_IN);

        // Output slot frame
        drawSlotFrame(g, x + 113, y + 35, C_SLOT_OUT);

        // Labels above slots
        g.m_280614_(this.f_96547_, Component.m_237113_("Soul-Forged").m_130940_(ChatFormatting.DARK_PURPLE),
                x + 33, y + 25, 0xFFFFFFFF, false);
        g.m_280614_(this.f_96547_, Component.m_237113_("Cleansed").m_130940_(ChatFormatting.GRAY),
                x + 100, y + 25, 0xFFFFFFFF, false);

        // Arrow between slots, bright while the input slot has content
        boolean hasInput = !this.f_97732_.m_38853_(0).m_7993_().m_41619_();
        // Despite the name this holds a full ARGB colour: opaque red when slot 0 holds an item,
        // otherwise grey at alpha 0x40.
        int arrowAlpha = hasInput ? 0xFFFF4444 : 0x40888888;
        int ax = x + 71, ay = y + 43;
        // The shaft is 16 × 2 px. The 6 × 8 head spans ay - 3 to ay + 5, so it sits centred on the
        // shaft at its right end.
        g.m_280509_(ax, ay, ax + 16, ay + 2, arrowAlpha);
        // Arrow head
        g.m_280509_(ax + 10, ay - 3, ax + 16, ay + 5, arrowAlpha);

        // Abilities preview (shown when an item with stored abilities is in the input slot)
        ItemStack input =
                this.f_97732_.m_38853_(0).m_7993_();
        // Only stacks that carry a tag are inspected. The nested compound must hold at least one
        // key before any panel is drawn.
        if (!input.m_41619_() && input.m_41782_()) {
            CompoundTag abilities =
                    input.m_41783_().m_128469_("CowSoulAbilities");
            if (!abilities.m_128456_()) {
                int py = y + 56;
                // Panel behind abilities list
                g.m_280509_(x + 4, py - 2, x + f_97726_ - 4, py + (abilities.m_128440_() + 1) * 10 + 4, 0x88000000);
                g.m_280614_(this.f_96547_,
                        Component.m_237113_("Will remove:").m_130940_(ChatFormatting.DARK_RED),
                        x + 6, py, 0xFFFFFFFF, false);
                py += 10;
                for (String key : abilities.m_128431_()) {
                    int count = abilities.m_128451_(key);
                    // Each key's int value is a count shown only above 1, so a value of 3 gives "•
                    // key x3" and 1 gives just "• key".
                    String line = "• " + key + (count > 1 ? " x" + count : "");
                    g.m_280614_(this.f_96547_,
                            Component.m_237113_(line).m_130940_(ChatFormatting.LIGHT_PURPLE),
                            x + 6, py, 0xFFFFFFFF, false);
                    py += 10;
                }
            }
        }

        // Pulsing glow over the arrow while the input slot has content
        if (hasInput) {
            double pulse = Math.sin(animTick * 0.15) * 0.5 + 0.5;
            // pulse lies in 0..1, so the alpha byte swings between 0 and 0x60 (96) over the fixed
            // red-orange RGB. The rectangle spans x + 68..92 and y + 32..52, around the arrow.
            int glowColor = ((int) (pulse * 0x60) << 24) | 0x00FF2200;
            g.m_280509_(x + 68, y + 32, x + 92, y + 52, glowColor);
        }
    }

    private void drawSlotFrame(GuiGraphics g, int x, int y, int borderColor) {
        // Three nested fills: a 20 × 20 tinted border, a 1-px dark ring, then the 16 × 16 slot
        // interior. The x and y arguments are therefore the interior's top-left corner.
        g.m_280509_(x - 2, y - 2, x + 18, y + 18, borderColor);
        g.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF0A0000);
        g.m_280509_(x,     y,     x + 16, y + 16, C_SLOT);
    }

    /**
     * Draws only the player-inventory label; the container title is drawn by the background pass
     * instead.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Render player inventory title only
        graphics.m_280614_(this.f_96547_, this.f_169604_,
                this.f_97730_, this.f_97731_, 0x888888, false);
    }
}
