package com.zendetia.client.screen;

import com.zendetia.inventory.MinerCowMenu;
import com.zendetia.network.MinerPageChangePacket;
import com.zendetia.network.PacketHandler;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * MinerCowScreen
 * --------------
 * Paged inventory (176 × 261 GUI) for the Miner Cow.
 *
 * Page buttons live at y=−14 (above the GUI top edge) so they do not
 * overlap any storage slot.  Left arrow prevents going below page 0,
 * right arrow prevents going above page 9.
 */
public class MinerCowScreen extends AbstractContainerScreen<MinerCowMenu> {

    private static final ResourceLocation CHEST_BG =
            new ResourceLocation("minecraft", "textures/gui/container/generic_54.png");

    // GUI dimensions
    private static final int GUI_W = 176;
    /**
     * 261 px tall: 125 px of storage, a 26 px torch strip and 96 px of player inventory. 125 + 26
     * + 96 = 247, leaving 14 px at the bottom undrawn.
     */
    private static final int GUI_H = 261;

    // Page navigation buttons — sit just above the GUI's top edge
    private static final int BTN_Y   = -14;
    private static final int BTN_W   = 44;
    private static final int BTN_H   = 12;
    /**
     * The button spans 8..52 and 124..168 leave the centre, GUI_W / 2 = 88, free for the page
     * indicator.
     */
    private static final int PREV_X  =  8;   // relative to leftPos, left arrow
    private static final int NEXT_X  = 124;  // relative to leftPos, right arrow

    // Torch slot background strip
    private static final int TORCH_STRIP_Y = 125; // just below storage section
    /**
     * 125 + 26 = 151 = PLAYER_BG_Y, so the strip fills exactly the gap between the storage and
     * player texture sections.
     */
    private static final int TORCH_STRIP_H =  26; // covers torch slot + "Torch Slot" label

    // Top of the player inventory background
    private static final int PLAYER_BG_Y = 151;

    /**
     * Valid pages are 0..9. The upper bound 9 is repeated in the render, click and scroll handlers
     * and in the "/ 10" indicator, so change them together.
     */
    private int currentPage = 0;

    // ── Constructor ────────────────────────────────────────────────────────────
    public MinerCowScreen(MinerCowMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = GUI_W;
        this.f_97727_ = GUI_H;        // 261 — taller than vanilla 222
        this.f_97729_ = 6;
        this.f_97731_ = 153;
    }

    // ── Main render ────────────────────────────────────────────────────────────
    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mx, int my) {
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        int x = f_97735_, y = f_97736_;

        // ── Page navigation buttons (drawn above the GUI top edge) ────────────
        drawPageButton(gfx, x + PREV_X, y + BTN_Y, BTN_W, BTN_H, "◄ Prev",
                       currentPage > 0,  mx, my);
        // A disabled button is still drawn, just greyed. The click handler re-checks the same
        // bounds, so it can't move past page 9.
        drawPageButton(gfx, x + NEXT_X, y + BTN_Y, BTN_W, BTN_H, "Next ►",
                       currentPage < 9,  mx, my);

        // ── Chest storage background (y = 0 … 124) ───────────────────────────
        gfx.m_280218_(CHEST_BG, x, y, 0, 0, GUI_W, 125);

        // ── Torch strip (y = 125 … 150) — a distinct panel for the torch slot
        gfx.m_280509_(x, y + TORCH_STRIP_Y,
                   x + GUI_W, y + TORCH_STRIP_Y + TORCH_STRIP_H,
                   0xFFC6C6C6);   // light grey matching vanilla GUI background
        gfx.m_280509_(x, y + TORCH_STRIP_Y, x + GUI_W, y + TORCH_STRIP_Y + 1,
                   0xFF8B8B8B);   // top edge
        gfx.m_280509_(x, y + TORCH_STRIP_Y + TORCH_STRIP_H - 1,
                   x + GUI_W, y + TORCH_STRIP_Y + TORCH_STRIP_H,
                   0xFF8B8B8B);   // bottom edge

        // ── Player inventory background (y = 151 … 246) ──────────────────────
        // From the texture: player section starts at v=126, occupying 96px.
        gfx.m_280218_(CHEST_BG, x, y + PLAYER_BG_Y, 0, 126, GUI_W, 96);

        // Overdraw storage area for any locked page slots.
        for (int i = 0; i < MinerCowMenu.PAGE_SIZE; i++) {
            // Slots 0..53 are the storage grid. Slot 54 is read separately as the torch slot in
            // the render method.
            Slot slot = f_97732_.f_38839_.get(i);
            // Only locked page slots are shaded. Alpha 0x88 leaves the slot partly visible
            // underneath.
            if (slot instanceof MinerCowMenu.PageSlot ps && !ps.isPublicValid()) {
                // Dark-out the locked slot with a semi-transparent black overlay
                gfx.m_280509_(x + slot.f_40220_, y + slot.f_40221_,
                         x + slot.f_40220_ + 16, y + slot.f_40221_ + 16,
                         0x88000000);
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float partialTick) {
        m_280273_(gfx);
        super.m_88315_(gfx, mx, my, partialTick);
        m_280072_(gfx, mx, my);

        // Page indicator drawn AFTER super so it appears on top of everything
        String pageStr = (currentPage + 1) + " / 10";
        gfx.m_280137_(f_96547_, pageStr,
                               f_97735_ + GUI_W / 2, f_97736_ + BTN_Y + 2, 0xFFFFFF);

        // "Torch Slot" text label, with the current torch count
        int tlx = f_97735_ + MinerCowMenu.TORCH_X + 22;
        int tly = f_97736_ + MinerCowMenu.TORCH_Y + 4;
        ItemStack inTorch = f_97732_.f_38839_.get(MinerCowMenu.PAGE_SIZE).m_7993_();
        String tLabel = inTorch.m_41619_() ? "Torch Slot"
                : "Torch Slot (" + inTorch.m_41613_() + ")";
        gfx.m_280056_(f_96547_, tLabel, tlx, tly, 0x404040, false);
    }

    // ── Page buttons ───────────────────────────────────────────────────────────
    @Override
    public boolean m_6375_(double mx, double my, int btn) {
        if (btn == 0) {
            // Converts to GUI-relative coordinates so the constants can be compared directly.
            // BTN_Y is negative, so the valid ry range is -14..-3, above the GUI's top edge.
            int rx = (int)mx - f_97735_;
            int ry = (int)my - f_97736_;
            // The page bounds are checked again here, so a click on a greyed button is not
            // consumed and goes to the container handling.
            if (ry >= BTN_Y && ry < BTN_Y + BTN_H) {
                if (rx >= PREV_X && rx < PREV_X + BTN_W && currentPage > 0) {
                    changePage(currentPage - 1); return true;
                }
                if (rx >= NEXT_X && rx < NEXT_X + BTN_W && currentPage < 9) {
                    changePage(currentPage + 1); return true;
                }
            }
        }
        return super.m_6375_(mx, my, btn);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        // Scrolling down (negative delta) moves to the next page. At either end the event goes to
        // the default handling.
        if (delta < 0 && currentPage < 9) { changePage(currentPage + 1); return true; }
        if (delta > 0 && currentPage > 0) { changePage(currentPage - 1); return true; }
        return super.m_6050_(mx, my, delta);
    }

    // ── Page switching ─────────────────────────────────────────────────────────
    private void changePage(int p) {
        // Updates the local field and the client-side menu first, so the next frame shows the new
        // page, then sends the page to the server so both sides stay in step.
        this.currentPage = p;
        f_97732_.setPage(p);
        PacketHandler.CHANNEL.sendToServer(new MinerPageChangePacket(p));
    }

    // ── Helpers ────────────────────────────────────────────────────────────────
    private void drawPageButton(GuiGraphics gfx, int x, int y, int w, int h,
                                 String label, boolean enabled, int mx, int my) {
        // Disabled buttons never show the hover colour.
        boolean hov = enabled && mx >= x && mx < x + w && my >= y && my < y + h;
        // Button background (3D raised style)
        int bg   = hov ? 0xFFBBBBBB : (enabled ? 0xFFAAAAAA : 0xFF888888);
        int hi   = 0xFFFFFFFF;
        int lo   = 0xFF555555;
        gfx.m_280509_(x, y, x + w, y + h, bg);
        gfx.m_280509_(x, y,             x + w - 1, y + 1,     hi);
        gfx.m_280509_(x, y,             x + 1,     y + h - 1, hi);
        gfx.m_280509_(x + w - 1, y,     x + w,     y + h,     lo);
        gfx.m_280509_(x, y + h - 1,     x + w,     y + h,     lo);
        // Centred text
        gfx.m_280137_(f_96547_, label, x + w / 2, y + 2,
                               enabled ? 0x404040 : 0x666666);
    }

    @Override public boolean m_7043_() { return false; }
}
