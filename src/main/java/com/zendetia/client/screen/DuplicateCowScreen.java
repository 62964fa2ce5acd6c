/*
 * Shows a centred panel listing cow names, each row paired with a button that sends a
 * DuplicateCowPacket carrying that row's UUID to the server. open() builds the screen from
 * parallel name and UUID lists and makes it the client's current screen. m_7856_ sizes and
 * positions the panel from the list length and adds one button per row. m_88315_ then draws the
 * panel, header and rows using the same geometry, so names and buttons share rows. The two lists
 * are read by shared index, so cowUUIDs needs at least as many entries as cowNames.
 */
package com.zendetia.client.screen;

import com.zendetia.network.DuplicateCowPacket;
import com.zendetia.network.PacketHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

/**
 * DuplicateCowScreen
 * ------------------
 * Shows a list of other tamed cows nearby.
 * Each row has a Duplicate button; clicking it sends a DuplicateCowPacket
 * to the server for that specific cow.
 *
 * All drawing is done manually via Screen primitives —
 * no resource pack texture required.
 */
public class DuplicateCowScreen extends Screen {

    /**
     * Parallel to cowUUIDs: index i here names the cow whose UUID is at index i there.
     */
    private final List<String>  cowNames;
    private final List<UUID>    cowUUIDs;
    /**
     * Only shown in the header and button labels; the packet itself carries just the UUID.
     */
    private final int           costPerCow;

    private static final int PANEL_W  = 280;
    private static final int ROW_H    = 20;
    private static final int HEADER_H = 40;   // title + cost line
    private static final int FOOTER_H = 14;
    private static final int BTN_W    = 90;
    private static final int BTN_H    = 14;

    /**
     * Set in m_7856_ and read by m_88315_, so rendering relies on the layout having been computed
     * first.
     */
    private int panelX, panelY, panelH;

    /**
     * Private, so open() is the only way to create the screen; the lists passed in are kept as-is.
     */
    private DuplicateCowScreen(List<String> cowNames, List<UUID> cowUUIDs, int costPerCow) {
        super(Component.m_237113_("Duplicate Cow"));
        this.cowNames   = cowNames;
        this.cowUUIDs   = cowUUIDs;
        this.costPerCow = costPerCow;
    }

    public static void open(List<String> cowNames, List<UUID> cowUUIDs, int costPerCow) {
        Minecraft.m_91087_().m_91152_(new DuplicateCowScreen(cowNames, cowUUIDs, costPerCow));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // At least one row of height is reserved so the empty-list message has room: 3 cows give
        // 60 px and panelH = 40 + 60 + 14 = 114, while 0 cows still give 20 px and 74.
        int listH = Math.max(cowNames.size(), 1) * ROW_H;
        panelH = HEADER_H + listH + FOOTER_H;
        // Integer halving centres the panel: with f_96543_ = 480, panelX = (480 - 280) / 2 = 100.
        panelX = (this.f_96543_ - PANEL_W) / 2;
        panelY = (this.f_96544_ - panelH)  / 2;

        // Add a Duplicate button for each cow row
        for (int i = 0; i < cowNames.size(); i++) {
            // Captured per iteration so each button's lambda sends its own row's UUID rather than
            // reading the loop index later.
            final UUID cowUUID = cowUUIDs.get(i);
            // Right-aligned with an 8 px inset: panelX + 280 - 90 - 8 = panelX + 182.
            int btnX = panelX + PANEL_W - BTN_W - 8;
            // Centres the 14 px button in its 20 px row: (20 - 14) / 2 = 3, so row 2 sits at
            // panelY + 40 + 40 + 3.
            int btnY = panelY + HEADER_H + i * ROW_H + (ROW_H - BTN_H) / 2;
            this.m_142416_(
                Button.m_253074_(
                    Component.m_237113_("§eDuplicate (§b" + costPerCow + "§6♦§e)"),
                    btn -> {
                        // The click only sends the packet and leaves the screen open, so each
                        // further click sends another packet.
                        PacketHandler.CHANNEL.send(
                            PacketDistributor.SERVER.noArg(),
                            new DuplicateCowPacket(cowUUID)
                        );
                    }
                ).m_252987_(btnX, btnY, BTN_W, BTN_H).m_253136_()
            );
        }
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float delta) {
        m_280273_(gfx);

        int x = panelX, y = panelY;

        // ─── Panel background ────────────────────────────────────────────
        gfx.m_280509_(x, y, x + PANEL_W, y + panelH, 0xCC000000);
        // One colour shared by the four 1 px edges and the header divider.
        int border = 0xFFDD44FF;
        gfx.m_280509_(x,         y,         x + PANEL_W, y + 1,       border);
        gfx.m_280509_(x,         y + panelH - 1, x + PANEL_W, y + panelH, border);
        gfx.m_280509_(x,         y,         x + 1,       y + panelH,  border);
        gfx.m_280509_(x + PANEL_W - 1, y,  x + PANEL_W, y + panelH,  border);

        // ─── Header ──────────────────────────────────────────────────────
        gfx.m_280137_(f_96547_, "§d§lDuplicate Cow",
            x + PANEL_W / 2, y + 8, 0xFFFFFF);
        gfx.m_280137_(f_96547_,
            "§7Cost: §b" + costPerCow + " §6♦§7 per cow",
            x + PANEL_W / 2, y + 20, 0xFFFFFF);

        // Divider
        gfx.m_280509_(x + 6, y + HEADER_H - 2, x + PANEL_W - 6, y + HEADER_H - 1, border);

        // ─── Cow list ────────────────────────────────────────────────────
        if (cowNames.isEmpty()) {
            // Shown only when the list is empty; the layout loop then adds no buttons.
            gfx.m_280137_(f_96547_, "§7No other tamed cows nearby",
                x + PANEL_W / 2, y + HEADER_H + 6, 0xAAAAAA);
        } else {
            for (int i = 0; i < cowNames.size(); i++) {
                // Same row formula as the button placement, so each name lines up with its button.
                int rowY = y + HEADER_H + i * ROW_H;
                // Alternate row shading
                if (i % 2 == 0) {
                    // Even rows get a faint fill inset by 1 px, keeping the side border strips
                    // visible.
                    gfx.m_280509_(x + 1, rowY, x + PANEL_W - 1, rowY + ROW_H,
                        0x11FFFFFF);
                }
                // Cow name
                gfx.m_280056_(f_96547_, "§f" + cowNames.get(i),
                    x + 10, rowY + 6, 0xFFFFFF, false);
            }
        }

        // Called last so whatever the base screen draws sits above the hand-drawn panel.
        super.m_88315_(gfx, mouseX, mouseY, delta);
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Closes the screen on keyCode 256 or on the key bound to the option read through
        // f_91066_.f_92092_, and returns true so the base handler never sees that key.
        if (keyCode == 256 || keyCode == Minecraft.m_91087_().f_91066_.f_92092_.getKey().m_84873_()) {
            this.m_7379_(); return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
