/*
 * Lists Miner Cows with a mining or idle status and an assign button per row; a left click on a
 * row's button sends SelectMinerCowPacket with that row's UUID and the packed target block, then
 * closes the screen. The buttons are not widgets: m_88315_ paints them, and m_6375_ hit-tests the
 * same rectangles, so the two geometry formulas must change together. panelX, panelY and panelH
 * are set only in m_7856_, so drawing and click handling depend on it having run first. names,
 * uuids and mining are parallel lists read by shared index.
 */
package com.zendetia.client.screen;

import com.zendetia.network.PacketHandler;
import com.zendetia.network.SelectMinerCowPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.network.PacketDistributor;

/**
 * MinerCowManagerScreen
 * ---------------------
 * Lists all tamed Miner Cows nearby; clicking one sends
 * SelectMinerCowPacket → assigns it to mine the targeted block.
 */
public class MinerCowManagerScreen extends Screen {

    /**
     * Parallel lists: uuids and mining must have at least names.size() entries, or rendering or
     * clicking a row fails on index lookup.
     */
    private final List<String> names;
    private final List<UUID>   uuids;
    private final List<Boolean> mining;
    /**
     * Never unpacked here; the same value is passed unchanged into whichever packet a click sends.
     */
    private final long targetBlockPacked;

    private static final int PANEL_W  = 240;
    private static final int ROW_H    = 22;
    private static final int HEADER_H = 34;
    private static final int FOOTER_H = 10;
    private static final int BTN_W    = 70;
    private static final int BTN_H    = 14;

    /**
     * Computed by m_7856_; until then these are 0.
     */
    private int panelX, panelY, panelH;

    public MinerCowManagerScreen(List<String> names, List<UUID> uuids,
                                  List<Boolean> mining, long targetBlockPacked) {
        super(Component.m_237113_("Miner Cow Manager"));
        this.names              = names;
        this.uuids              = uuids;
        this.mining             = mining;
        this.targetBlockPacked  = targetBlockPacked;
    }

    public static void open(List<String> names, List<UUID> uuids,
                             List<Boolean> mining, long targetBlockPacked) {
        Minecraft.m_91087_().m_91152_(
            new MinerCowManagerScreen(names, uuids, mining, targetBlockPacked));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // At least one row is reserved for the empty message: 4 cows give panelH = 34 + 4 * 22 +
        // 10 = 132, and 0 cows give 66.
        int rows = Math.max(names.size(), 1);
        panelH = HEADER_H + rows * ROW_H + FOOTER_H;
        panelX = (this.f_96543_ - PANEL_W) / 2;
        panelY = (this.f_96544_ - panelH)  / 2;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mx, int my, float delta) {
        m_280273_(gfx);
        int px = panelX, py = panelY;

        // Panel background
        gfx.m_280509_(px, py, px + PANEL_W, py + panelH, 0xDD0A0A14);
        // drawBorder paints four 1 px strips inside the given rectangle, so the border never
        // extends past the panel.
        drawBorder(gfx, px, py, PANEL_W, panelH, 0xFF8B6914);

        // Title
        gfx.m_280137_(f_96547_, "§6§lMiner Cow Manager", px + PANEL_W / 2, py + 6, 0xFFFFFF);
        gfx.m_280137_(f_96547_,
            "§7Choose a cow to mine this block",
            px + PANEL_W / 2, py + 18, 0xAAAAAA);

        // Divider
        gfx.m_280509_(px + 6, py + HEADER_H - 2, px + PANEL_W - 6, py + HEADER_H - 1, 0xFF8B6914);

        // Rows
        if (names.isEmpty()) {
            gfx.m_280137_(f_96547_, "§7No tamed Miner Cows nearby", px + PANEL_W / 2,
                py + HEADER_H + 6, 0xAAAAAA);
        } else {
            for (int i = 0; i < names.size(); i++) {
                int rowY = py + HEADER_H + i * ROW_H;

                // Row bg (alternating)
                if (i % 2 == 0) gfx.m_280509_(px + 1, rowY, px + PANEL_W - 1, rowY + ROW_H, 0x11FFFFFF);

                // Status icon + name
                String statusIcon = mining.get(i) ? "§a⛏ " : "§7◆ ";
                String statusText = mining.get(i) ? "§a[Mining]" : "§7[Idle]";
                gfx.m_280056_(f_96547_,
                    statusIcon + "§f" + names.get(i) + "  " + statusText,
                    px + 8, rowY + 7, 0xFFFFFF, false);

                // "Assign" button
                int btnX = px + PANEL_W - BTN_W - 6;
                // Centres the 14 px button in the 22 px row: (22 - 14) / 2 = 4 px from the row
                // top.
                int btnY = rowY + (ROW_H - BTN_H) / 2;
                // Half-open bounds, identical to the click test, so the highlight covers exactly
                // the clickable area.
                boolean hovered = mx >= btnX && mx < btnX + BTN_W
                               && my >= btnY && my < btnY + BTN_H;
                // The underscores only group hex digits; a hovered button gets a brighter, more
                // opaque fill.
                int btnBg    = hovered ? 0xAA_336600 : 0x88_224400;
                gfx.m_280509_(btnX, btnY, btnX + BTN_W, btnY + BTN_H, btnBg);
                drawBorder(gfx, btnX, btnY, BTN_W, BTN_H, 0xFF8B6914);
                gfx.m_280137_(f_96547_,
                    mining.get(i) ? "§eReassign" : "§aStart Mining",
                    btnX + BTN_W / 2, btnY + 3, 0xFFFFFF);
            }
        }

        super.m_88315_(gfx, mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only the left button (0) can assign; other buttons go straight to the base handler.
        if (button != 0) return super.m_6375_(mx, my, button);

        // Rows are recomputed from the stored layout on every click, so no per-button state is
        // kept; an empty list never matches.
        for (int i = 0; i < names.size(); i++) {
            int rowY = panelY + HEADER_H + i * ROW_H;
            // Must equal the render formula: panelX + 240 - 70 - 6 = panelX + 164.
            int btnX = panelX + PANEL_W - BTN_W - 6;
            int btnY = rowY + (ROW_H - BTN_H) / 2;

            if (mx >= btnX && mx < btnX + BTN_W && my >= btnY && my < btnY + BTN_H) {
                // Sends for the first row hit; buttons are 14 px tall inside 22 px rows, so at
                // most one can contain the point.
                PacketHandler.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                    new SelectMinerCowPacket(uuids.get(i), targetBlockPacked));
                // Closing right after sending limits each opening of the screen to one assignment.
                this.m_7379_();
                return true;
            }
        }
        // Clicks outside every button fall through to the base handler.
        return super.m_6375_(mx, my, button);
    }

    // ── Helpers ────────────────────────────────────────────────────────────

    private void drawBorder(GuiGraphics gfx, int x, int y, int w, int h, int color) {
        gfx.m_280509_(x,         y,         x + w,     y + 1,     color); // top
        gfx.m_280509_(x,         y + h - 1, x + w,     y + h,     color); // bottom
        gfx.m_280509_(x,         y,         x + 1,     y + h,     color); // left
        gfx.m_280509_(x + w - 1, y,         x + w,     y + h,     color); // right
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // keyCode 256 or the key bound to the option read through f_91066_.f_92092_ closes the
        // screen and consumes the key.
        if (keyCode == 256 || keyCode == Minecraft.m_91087_().f_91066_.f_92092_.getKey().m_84873_()) {
            this.m_7379_(); return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
