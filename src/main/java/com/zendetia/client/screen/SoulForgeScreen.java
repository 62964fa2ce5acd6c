/*
 * Draws the forge container entirely from filled rectangles and text: a dark panel, framed slots
 * for the input item (slot 0), the essence (slot 1) and the result (slot 2), arrows that light up
 * once both inputs hold stacks, and an ability line read from a CowEssenceItem in slot 1 and
 * chosen by the kind of item in slot 0. animTick advances on every background draw and drives the
 * pulsing result frame, the result glow and the flowing dots, so their speed follows how often the
 * screen is drawn. m_88315_ draws the background, the container, then m_280072_ on top. The label
 * override prints only the player inventory title, since the header bar already names the forge.
 */
package com.zendetia.client.screen;

import com.zendetia.inventory.SoulForgeMenu;
import com.zendetia.item.CowEssenceItem;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

/**
 * SoulForgeScreen
 * ---------------
 * Fully custom-drawn GUI — no base texture required.
 *
 * Layout: 176 × 166 px, matching vanilla inventory size.
 *
 * Essence info panel (below slot row, x=8, y=58):
 *   Shows the essence ability that matches the item in the first slot.
 */
public class SoulForgeScreen extends AbstractContainerScreen<SoulForgeMenu> {

    private static final ResourceLocation TEXTURE =
        new ResourceLocation("zendetia", "textures/gui/soul_forge.png");
    /**
     * Offsets from the container origin (f_97735_, f_97736_); the frames surround the slots only
     * if the menu places them at the same positions.
     */
    private static final int SLOT_WEAPON_X   = 44;
    private static final int SLOT_ESSENCE_X  = 116;
    private static final int SLOT_RESULT_X   = 80;
    private static final int SLOT_Y          = 35;

    /**
     * Shared counter for every animation; each sine phase and the dot phase are derived from it.
     */
    private int animTick = 0;

    /**
     * Fixes the 176 × 166 size; f_97731_ = 74 is the y at which m_280003_ draws the inventory
     * title, just below the accent line at y + 72.
     */
    public SoulForgeScreen(SoulForgeMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97731_ = 74;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        m_280273_(gfx);
        // Background first, then the container, then m_280072_, so what it draws lands over slots
        // and items.
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        m_280072_(gfx, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        // Advanced once per background draw, before any animated element reads it.
        animTick++;

        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        int x = f_97735_, y = f_97736_;

        // ── Main panel background ─────────────────────────────────────────
        drawPanel(gfx, x, y);

        // ── Slot frames ────────────────────────────────────────────────────
        drawSlotFrame(gfx, x + SLOT_WEAPON_X, y + SLOT_Y, 0x804488FF, "Weapon / Armor / Tool");
        drawSlotFrame(gfx, x + SLOT_ESSENCE_X, y + SLOT_Y, 0x80FF8800, "Essence / Soul");
        drawResultFrame(gfx, x + SLOT_RESULT_X, y + SLOT_Y);

        // ── Animated flow arrows ───────────────────────────────────────────
        boolean hasBoth = !f_97732_.m_38853_(0).m_7993_().m_41619_()
                       && !f_97732_.m_38853_(1).m_7993_().m_41619_();
        // Dots flow only while slots 0 and 1 both hold non-empty stacks.
        if (hasBoth) {
            drawFlowParticles(gfx, x, y);
        }
        // → arrow left
        int arrowX1 = x + 62, arrowY1 = y + SLOT_Y + 4;
        // Both arrows share this colour: solid when both inputs are filled, faint translucent grey
        // otherwise.
        int arrowCol = hasBoth ? 0xFFFFDD00 : 0x40888888;
        // Each arrow is a 14 × 2 shaft plus a 4 × 8 head; this one's head is on the right,
        // pointing at the result slot.
        gfx.m_280509_(arrowX1, arrowY1 + 5, arrowX1 + 14, arrowY1 + 7, arrowCol);
        gfx.m_280509_(arrowX1 + 10, arrowY1 + 2, arrowX1 + 14, arrowY1 + 10, arrowCol);
        // ← arrow right
        int arrowX2 = x + 101;
        // The mirrored arrow puts its head on the left, so it also points at the result slot
        // between them.
        gfx.m_280509_(arrowX2, arrowY1 + 5, arrowX2 + 14, arrowY1 + 7, arrowCol);
        gfx.m_280509_(arrowX2, arrowY1 + 2, arrowX2 + 4, arrowY1 + 10, arrowCol);

        // ── Info panel (essence ability display) ──────────────────────────
        ItemStack essenceSlot = f_97732_.m_38853_(1).m_7993_();
        // The info box appears only when slot 1 holds a CowEssenceItem; any other item shows
        // nothing.
        if (!essenceSlot.m_41619_() && essenceSlot.m_41720_() instanceof CowEssenceItem ei) {
            // Panel box below slots
            int px = x + 8, py = y + 58;
            // A 162 × 24 translucent box with a 2 px margin around the text origin.
            gfx.m_280509_(px - 2, py - 2, px + 160, py + 22, 0x88000000);

            // Determine what ability is shown based on slot-0 item type
            ItemStack weapSlot = f_97732_.m_38853_(0).m_7993_();
            String ability;
            // Tool is checked first; otherwise weapon means weapon-or-armor minus ArmorItem, and
            // everything else, including an empty slot 0, falls to the armor ability.
            boolean isTool   = SoulForgeMenu.isToolItem(weapSlot);
            boolean isWeapon = !isTool && SoulForgeMenu.isWeaponOrArmor(weapSlot)
                               && !isArmorItem(weapSlot);

            // Show only the relevant ability line
            if (isTool) {
                ability = ei.getToolAbility();
            } else if (isWeapon) {
                ability = ei.getWeaponAbility();
            } else {
                ability = ei.getArmorAbility();
            }
            // A null or empty ability is replaced so the line is never blank.
            if (ability == null || ability.isEmpty()) ability = "(No tool ability)";
            gfx.m_280614_(f_96547_, Component.m_237113_("⚗ " + ability).m_130940_(ChatFormatting.GOLD),
                     px, py, -1, false);
        }

        // ── Result slot glow when item present ────────────────────────────
        ItemStack result = f_97732_.m_38853_(2).m_7993_();
        if (!result.m_41619_()) {
            // The first tint is chosen only when the result has a tag whose CowEssenceName string
            // contains "Cosmic"; all other results get the second.
            int glowColor = result.m_41782_() && result.m_41783_().m_128461_("CowEssenceName").contains("Cosmic")
                ? 0x30CC44FF : 0x30FFDD00;
            // Sine mapped into 0..1, then scaled to alpha 0..80; at the peak alpha is 80 (0x50).
            double pulse = (Math.sin(animTick * 0.12) * 0.5 + 0.5);
            int alpha = (int)(pulse * 80);
            // The glow colour's own alpha byte is masked away and replaced by the pulsing one.
            int col = (alpha << 24) | (glowColor & 0x00FFFFFF);
            // A 36 × 36 square centred on the 16 px slot, spanning 10 px beyond each edge.
            gfx.m_280509_(x + SLOT_RESULT_X - 10, y + SLOT_Y - 10,
                     x + SLOT_RESULT_X + 26, y + SLOT_Y + 26, col);
        }
    }

    /**
     * Fills the full panel, then a 2 px border drawn inside it, then the header bar; the title is
     * centred by subtracting half the width from m_92895_.
     */
    private void drawPanel(GuiGraphics g, int x, int y) {
        // Dark void background
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, 0xFF1A1A2E);
        // Border
        g.m_280509_(x,              y,              x + f_97726_,  y + 2,           0xFF4455AA);
        g.m_280509_(x,              y + f_97727_ - 2, x + f_97726_, y + f_97727_, 0xFF4455AA);
        g.m_280509_(x,              y,              x + 2,           y + f_97727_, 0xFF4455AA);
        g.m_280509_(x + f_97726_ - 2, y,          x + f_97726_,  y + f_97727_, 0xFF4455AA);
        // Inner accent line
        g.m_280509_(x + 4, y + 72, x + f_97726_ - 4, y + 73, 0xFF334488);
        // Header bar
        g.m_280509_(x + 2, y + 2, x + f_97726_ - 2, y + 16, 0xFF16213E);
        g.m_280614_(f_96547_, Component.m_237113_("✦ Soul Forge ✦").m_130940_(ChatFormatting.LIGHT_PURPLE),
                     x + f_97726_/2 - f_96547_.m_92895_("✦ Soul Forge ✦")/2, y + 5, -1, false);
    }

    /**
     * Three nested squares of 20, 18 and 16 px make a coloured outer edge around a dark well, with
     * the label 10 px above.
     */
    private void drawSlotFrame(GuiGraphics g, int sx, int sy, int borderColor, String label) {
        // Slot background
        g.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, borderColor);
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF0A0A1A);
        g.m_280509_(sx,     sy,     sx + 16, sy + 16, 0xFF1A1A2E);
        // Label above
        g.m_280614_(f_96547_, Component.m_237113_(label).m_130940_(ChatFormatting.DARK_GRAY),
                     sx, sy - 10, 0xFFAAAAAA, false);
    }

    private void drawResultFrame(GuiGraphics g, int sx, int sy) {
        // Wider pulsing frame around the result slot
        double pulse = Math.sin(animTick * 0.08) * 0.5 + 0.5;
        int alpha = (int)(pulse * 255);
        int col = (alpha << 24) | 0x00DDAA00;
        g.m_280509_(sx - 3, sy - 3, sx + 19, sy + 19, col);
        // Inner layers repaint over the pulsing square, leaving only its 1 px outer ring visible.
        g.m_280509_(sx - 2, sy - 2, sx + 18, sy + 18, 0xFF0A0A1A);
        g.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, 0xFF1A1A2E);
    }

    private void drawFlowParticles(GuiGraphics g, int x, int y) {
        // Small animated dots flowing from both input slots toward the result slot
        int cy     = y + SLOT_Y + 8;
        // Five dots spaced 7 apart in a 35-step cycle; phase / 2 moves each up to 17 px.
        // Right-hand dots start at x + 113, and at phase 30 reach x + 98, which fails the > x + 98
        // test, so they vanish near the end of the cycle.
        for (int i = 0; i < 5; i++) {
            int phase = (animTick + i * 7) % 35;
            // Left-to-right
            int px = x + 60 + phase / 2;
            if (px < x + 78) g.m_280509_(px, cy - 1, px + 2, cy + 1, 0xBB4499FF);
            // Right-to-left
            int px2 = x + 113 - phase / 2;
            if (px2 > x + 98) g.m_280509_(px2, cy - 1, px2 + 2, cy + 1, 0xBBFF8844);
        }
    }

    /**
     * Keeps armour out of the weapon branch, so armour pieces fall through to the armor ability.
     */
    private static boolean isArmorItem(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorItem;
    }

    @Override
    protected void m_280072_(GuiGraphics g, int mouseX, int mouseY) {
        super.m_280072_(g, mouseX, mouseY);
    }

    // ── Labels: only the player inventory title; the header bar shows the forge title
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draws f_169604_ at (f_97730_, f_97731_) in grey without calling super, so no other label
        // is drawn here.
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x888888, false);
    }
}
