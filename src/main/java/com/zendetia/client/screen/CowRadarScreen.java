/*
 * Lists tamed cows with a sitting or following tag and offers teleport requests to the server.
 * m_7856_ sizes the panel from the list length and adds a "TP to me" button on each row, plus a
 * "Teleport All to Me" button when the list is not empty. Each button sends a TeleportCowsPacket
 * and closes the screen. Render draws the frame, header, rows and footer rule using the same
 * layout constants, so the text lines up with the buttons.
 */
package com.zendetia.client.screen;

import com.zendetia.network.PacketHandler;
import com.zendetia.network.TeleportCowsPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

public class CowRadarScreen extends Screen {
    /**
     * Parallel lists: index i of each describes the same cow, so all three must be the same
     * length.
     */
    private final List<String> cowNames;
    private final List<Boolean> sitting;
    private final List<UUID> cowUUIDs;
    private static final int PANEL_W = 260;
    private static final int ROW_H = 18;
    private static final int HEADER_H = 36;
    private static final int FOOTER_H = 30;
    private static final int BTN_W = 62;
    private static final int BTN_H = 14;
    private int panelX, panelY, panelH;

    private CowRadarScreen(List<String> cowNames, List<Boolean> sitting, List<UUID> cowUUIDs) {
        super(Component.m_237113_("Cow Radar"));
        this.cowNames = cowNames; this.sitting = sitting; this.cowUUIDs = cowUUIDs;
    }

    public static void open(List<String> cowNames, List<Boolean> sitting, List<UUID> cowUUIDs) {
        Minecraft.m_91087_().m_91152_(new CowRadarScreen(cowNames, sitting, cowUUIDs));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // With no cows one empty row is reserved, so panelH is 36+18+30=84. Three cows give
        // 36+54+30=120.
        int listH = cowNames.isEmpty() ? ROW_H : cowNames.size() * ROW_H;
        panelH = HEADER_H + listH + FOOTER_H;
        panelX = (this.f_96543_ - PANEL_W) / 2;
        panelY = (this.f_96544_ - panelH) / 2;

        for (int i = 0; i < cowNames.size(); i++) {
            // Copied into a final local so each lambda sends the UUID of its own row.
            final UUID uuid = cowUUIDs.get(i);
            int btnX = panelX + PANEL_W - BTN_W - 8;
            // Centres each 14-pixel button in its 18-pixel row, 2 pixels below the row top.
            int btnY = panelY + HEADER_H + i * ROW_H + (ROW_H - BTN_H) / 2;
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("§eTP to me"),
                btn -> {
                    PacketHandler.CHANNEL.send(
                        PacketDistributor.SERVER.noArg(),
                        new TeleportCowsPacket(uuid));
                    // Closing right after sending prevents repeated clicks on a list that may now
                    // be stale.
                    this.m_7379_();
                }
            ).m_252987_(btnX, btnY, BTN_W, BTN_H).m_253136_());
        }

        // A null UUID in the packet is the request for every cow, and it is offered only when at
        // least one cow is listed.
        if (!cowNames.isEmpty()) {
            int allW = 140;
            // Places the 16-pixel button 24 pixels above the panel bottom, inside the 30-pixel
            // footer.
            int allBtnY = panelY + panelH - 24;
            this.m_142416_(Button.m_253074_(
                Component.m_237113_("§eTeleport All to Me"),
                btn -> {
                    PacketHandler.CHANNEL.send(
                        PacketDistributor.SERVER.noArg(),
                        new TeleportCowsPacket(null));
                    this.m_7379_();
                }
            ).m_252987_(panelX + (PANEL_W - allW) / 2, allBtnY, allW, 16).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float delta) {
        this.m_280273_(gfx);
        int x = panelX, y = panelY;
        gfx.m_280509_(x, y, x + PANEL_W, y + panelH, 0xCC000000);
        gfx.m_280509_(x, y, x + PANEL_W, y + 1, 0xFF44AAFF);
        gfx.m_280509_(x, y + panelH - 1, x + PANEL_W, y + panelH, 0xFF44AAFF);
        gfx.m_280509_(x, y, x + 1, y + panelH, 0xFF44AAFF);
        gfx.m_280509_(x + PANEL_W - 1, y, x + PANEL_W, y + panelH, 0xFF44AAFF);

        gfx.m_280137_(this.f_96547_, "§b§lCow Radar", x + PANEL_W/2, y + 7, 0xFFFFFF);
        gfx.m_280137_(this.f_96547_, "§7Tamed Cows: §f" + cowNames.size(), x + PANEL_W/2, y + 19, 0xFFFFFF);
        gfx.m_280509_(x + 6, y + HEADER_H - 2, x + PANEL_W - 6, y + HEADER_H - 1, 0xFF44AAFF);

        if (cowNames.isEmpty()) {
            gfx.m_280137_(this.f_96547_, "§7No tamed cows nearby", x + PANEL_W/2, y + HEADER_H + 4, 0xAAAAAA);
        } else {
            for (int i = 0; i < cowNames.size(); i++) {
                int rowY = y + HEADER_H + i * ROW_H;
                // Even rows get a faint stripe. The fill starts one pixel in so it does not cover
                // the left and right edges.
                if (i % 2 == 0) gfx.m_280509_(x + 1, rowY, x + PANEL_W - 1, rowY + ROW_H, 0x11FFFFFF);
                boolean isSitting = sitting.get(i);
                // A false entry in sitting shows as following ([FOL]).
                String status = isSitting ? "§6[SIT] " : "§a[FOL] ";
                gfx.m_280056_(this.f_96547_, status + "§f" + cowNames.get(i), x + 10, rowY + (ROW_H - 8) / 2, 0xFFFFFF, false);
            }
        }

        // footerY repeats the list height from m_7856_, putting the rule right under the last row
        // and above the footer button.
        int footerY = y + HEADER_H + (cowNames.isEmpty() ? ROW_H : cowNames.size() * ROW_H);
        gfx.m_280509_(x + 6, footerY, x + PANEL_W - 6, footerY + 1, 0xFF44AAFF);
        // Super is called after the panel so the buttons added in m_7856_ are drawn on top of it.
        super.m_88315_(gfx, mouseX, mouseY, delta);
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is GLFW Escape. The key bound to f_92092_ also closes the screen.
        if (keyCode == 256 || keyCode == Minecraft.m_91087_().f_91066_.f_92092_.getKey().m_84873_()) {
            this.m_7379_(); return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
