/*
 * Client screen listing cows from five parallel lists, where index i of each list describes the
 * same cow. open builds the screen and chooses the tracked cow, keeping the tracked UUID and
 * scroll from an open finder or reading the "TrackedCow" tag of a held CowFinderItem. m_7856_
 * sizes and centres the panel. Render draws up to ten rows from scrollOffset. A left click on a
 * row toggles tracking, updates the held item's tag and sends a CowFinderTrackPacket to the
 * server.
 */
package com.zendetia.client.screen;

import com.zendetia.item.CowFinderItem;
import com.zendetia.network.CowFinderTrackPacket;
import com.zendetia.network.PacketHandler;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

public class CowFinderScreen extends Screen {

    /**
     * These five lists are read by the same index in render and click handling, so they must all
     * have the same length.
     */
    private final List<String>   cowNames;
    private final List<UUID>     cowUUIDs;
    private final List<Double>   distances;
    private final List<String>   directions;
    private final List<String>   statuses;
    /**
     * Null means no cow is tracked. It decides the highlighted row, the footer hint and whether a
     * click starts or stops tracking.
     */
    private UUID trackedUUID = null;
    /**
     * Set in m_7856_. Every pulse and blink animation is timed from the milliseconds elapsed since
     * then.
     */
    private long openTime;

    // ── Layout constants ──────────────────────────────────────────────────────
    private static final int PANEL_W   = 290;
    private static final int ROW_H     = 20;
    private static final int HEADER_H  = 44;
    private static final int FOOTER_H  = 14;
    /**
     * Render and click handling always walk MAX_ROWS entries from scrollOffset, so both agree on
     * which rows are on screen.
     */
    private static final int MAX_ROWS  = 10;   // visible rows before scrolling

    private int panelX, panelY, panelH;
    private int visibleRows;
    /**
     * Kept between 0 and cowNames.size() - MAX_ROWS by open and the scroll handler.
     */
    private int scrollOffset = 0;  // for scrolling through list

    private CowFinderScreen(List<String> names, List<UUID> uuids,
                            List<Double> dists, List<String> dirs, List<String> stats) {
        super(Component.m_237113_("Cow Finder"));
        this.cowNames  = names;
        this.cowUUIDs  = uuids;
        this.distances = dists;
        this.directions= dirs;
        this.statuses  = stats;
    }

    public static void open(List<String> names, List<UUID> uuids,
                            List<Double> dists, List<String> dirs, List<String> stats) {
        CowFinderScreen screen = new CowFinderScreen(names, uuids, dists, dirs, stats);
        Minecraft mc = Minecraft.m_91087_();
        // If an existing CowFinderScreen is open, carry over its tracked UUID and scroll position
        if (mc.f_91080_ instanceof CowFinderScreen old) {
            screen.trackedUUID = old.trackedUUID;
            // Clamping keeps the old offset valid for the new list: an old offset of 5 with 12 new
            // names gives max(0, 2) = 2, so 2 is used.
            screen.scrollOffset = Math.min(old.scrollOffset, Math.max(0, names.size() - MAX_ROWS));
        } else {
            // Read already-tracked UUID from held item NBT
            ItemStack held = mc.f_91074_ != null ? mc.f_91074_.m_21205_() : ItemStack.f_41583_;
            // All four checks must pass before the tag is read, so an empty hand or any other item
            // leaves trackedUUID null.
            if (!held.m_41619_() && held.m_41720_() instanceof CowFinderItem
                    && held.m_41782_() && held.m_41783_().m_128441_("TrackedCow")) {
                try {
                    // A malformed tag string is swallowed here and leaves the screen with nothing
                    // tracked.
                    screen.trackedUUID = UUID.fromString(held.m_41783_().m_128461_("TrackedCow"));
                } catch (IllegalArgumentException ignored) {}
            }
        }
        mc.m_91152_(screen);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        openTime    = System.currentTimeMillis();
        // An empty list still reserves one row for the "No cows detected nearby" text. So 0 cows
        // gives panelH 44+20+14=78, while 25 cows caps at 10 rows for 258.
        visibleRows = Math.min(Math.max(cowNames.size(), 1), MAX_ROWS);
        panelH      = HEADER_H + visibleRows * ROW_H + FOOTER_H;
        panelX      = (this.f_96543_ - PANEL_W) / 2;
        panelY      = (this.f_96544_ - panelH) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float delta) {
        this.m_280273_(gfx);

        int x  = panelX, y = panelY;
        long ms     = System.currentTimeMillis() - openTime;

        // ── Panel background ──────────────────────────────────────────────────
        gfx.m_280509_(x, y, x + PANEL_W, y + panelH, 0xEA060614);

        // Pulsing purple border
        float pulse = (float)(0.7 + 0.3 * Math.sin(ms / 600.0));
        // pulse runs from 0.4 to 1.0, scaling each channel: at 1.0 the border is red 140, green
        // 60, blue 210, fully opaque.
        int borderCol = 0xFF000000
                | ((int)(140 * pulse) << 16)
                | ((int)( 60 * pulse) << 8)
                |  (int)(210 * pulse);
        drawBorder(gfx, x, y, PANEL_W, panelH, borderCol);
        drawBorder(gfx, x+1, y+1, PANEL_W-2, panelH-2, 0x44AA60FF);

        // ── Header ────────────────────────────────────────────────────────────
        // Title glow
        float sh = (float)(0.8 + 0.2 * Math.sin(ms / 400.0));
        // sh runs from 0.6 to 1.0 and dims red and green only, while blue stays at 0xFF.
        int titleCol = 0xFF000000 | ((int)(210*sh)<<16) | ((int)(140*sh)<<8) | 0xFF;
        gfx.m_280137_(this.f_96547_, "✦ Cow Finder ✦", x + PANEL_W/2, y + 5, titleCol);

        // Sub-info line
        long wild  = statuses.stream().filter(s -> s.equals("WILD")).count();
        // The "MY" prefix counts both MY_COW and MY_SIT as the player's cows.
        long mine  = statuses.stream().filter(s -> s.startsWith("MY")).count();
        long other = statuses.stream().filter(s -> s.equals("OTHER")).count();
        String sub = cowNames.isEmpty()
                ? "§7No cows found within 512 blocks"
                : "§7Total: §f" + cowNames.size()
                + "  §aYours: §f" + mine
                + "  §eWild: §f" + wild
                + (other > 0 ? "  §cOther: §f" + other : "");
        gfx.m_280137_(this.f_96547_, sub, x + PANEL_W/2, y + 17, 0xCCCCCC);

        // Column headers
        int hdrY = y + 30;
        gfx.m_280509_(x+4, hdrY, x+PANEL_W-4, hdrY+11, 0x44AA60FF);
        gfx.m_280056_(this.f_96547_, "§9Type",       x+14,  hdrY+2, 0xFFFFFF, false);
        gfx.m_280056_(this.f_96547_, "§9Dist",        x+158, hdrY+2, 0xFFFFFF, false);
        gfx.m_280056_(this.f_96547_, "§9Dir",         x+206, hdrY+2, 0xFFFFFF, false);
        gfx.m_280056_(this.f_96547_, "§9Status",      x+240, hdrY+2, 0xFFFFFF, false);

        // Header bottom rule
        gfx.m_280509_(x+4, y+HEADER_H-2, x+PANEL_W-4, y+HEADER_H-1, 0x88AA60FF);

        // ── Scrollable list ───────────────────────────────────────────────────
        if (cowNames.isEmpty()) {
            gfx.m_280137_(this.f_96547_, "§8No cows detected nearby",
                    x + PANEL_W/2, y + HEADER_H + 6, 0x888888);
        } else {
            // Clamping end stops the loop at the list's end when fewer than MAX_ROWS remain after
            // scrollOffset.
            int end = Math.min(scrollOffset + MAX_ROWS, cowNames.size());
            for (int i = scrollOffset; i < end; i++) {
                int ri    = i - scrollOffset;
                int rowY  = y + HEADER_H + ri * ROW_H;
                boolean hov  = mouseX >= x+4 && mouseX < x+PANEL_W-4
                        && mouseY >= rowY    && mouseY < rowY+ROW_H;
                // Called on the list element, so a null trackedUUID simply compares unequal and no
                // row is marked.
                boolean tracked = cowUUIDs.get(i).equals(trackedUUID);
                String  status  = statuses.get(i);

                // Row background
                if (tracked) {
                    // The tracked highlight wins over hover, and hover wins over the even-row
                    // stripe.
                    gfx.m_280509_(x+4, rowY, x+PANEL_W-4, rowY+ROW_H, 0x55CC88FF);
                } else if (hov) {
                    gfx.m_280509_(x+4, rowY, x+PANEL_W-4, rowY+ROW_H, 0x33AA60FF);
                } else if (ri % 2 == 0) {
                    gfx.m_280509_(x+4, rowY, x+PANEL_W-4, rowY+ROW_H, 0x1AFFFFFF);
                }

                // Tracked indicator (animated ►)
                if (tracked) {
                    float ap = (float)(0.5 + 0.5 * Math.sin(ms / 300.0));
                    // ap runs from 0 to 1, so green goes from 0xB4 to 0xFF and blue from 0xDC to
                    // 0xFF.
                    int ac = 0xFF000000 | ((int)(0xB4+75*ap)<<8) | (int)(0xDC+35*ap);
                    gfx.m_280056_(this.f_96547_, "\u25ba", x+5, rowY+6, ac, false);
                }

                // Name color per status
                int nameCol = switch (status) {
                    // Any status outside these four shows a white name and a "?" badge.
                    case "MY_COW","MY_SIT" -> 0xFF88FF88;   // green = yours
                    case "OTHER"           -> 0xFFFF8888;   // red = someone else's
                    case "WILD"            -> 0xFFFFDD55;   // yellow = unclaimed wild
                    default                -> 0xFFFFFFFF;
                };

                // Name
                gfx.m_280056_(this.f_96547_, cowNames.get(i), x+14, rowY+6, nameCol, false);
                // Distance
                gfx.m_280056_(this.f_96547_,
                        String.format("§e%.0fm", distances.get(i)), x+158, rowY+6, 0xFFFFFF, false);
                // Direction
                String dir = directions.get(i);
                // dirArrow already holds the direction code, so dir is appended again after it in
                // grey.
                gfx.m_280056_(this.f_96547_,
                        dirArrow(dir) + "§7" + dir, x+206, rowY+6,
                        tracked ? 0xFFAAFF88 : 0xFF88DDFF, false);
                // Status badge
                String badge = switch (status) {
                    case "MY_COW" -> "§aMINE";
                    case "MY_SIT" -> "§6SIT";
                    case "OTHER"  -> "§cOTHER";
                    case "WILD"   -> "§eWILD";
                    default       -> "§7?";
                };
                gfx.m_280056_(this.f_96547_, badge, x+240, rowY+6, 0xFFFFFF, false);
            }

            // Scroll indicators
            if (scrollOffset > 0)
                gfx.m_280137_(this.f_96547_, "§7▲", x+PANEL_W/2, y+HEADER_H-1, 0x888888);
            // The down marker shows only while rows remain below the visible window.
            if (scrollOffset+MAX_ROWS < cowNames.size())
                gfx.m_280137_(this.f_96547_, "§7▼", x+PANEL_W/2, y+HEADER_H+visibleRows*ROW_H+2, 0x888888);
        }

        // ── Footer ────────────────────────────────────────────────────────────
        gfx.m_280509_(x+4, y+panelH-FOOTER_H, x+PANEL_W-4, y+panelH-FOOTER_H+1, 0x88AA60FF);
        // Footer text depends only on trackedUUID, whether it came from a click or from the held
        // item tag.
        String hint = trackedUUID != null
                ? "§dTracking active"
                : "§7Click a row to track  •  §aGreen§7=yours  §eYellow§7=wild  §cRed§7=other";
        gfx.m_280137_(this.f_96547_, hint, x+PANEL_W/2, y+panelH-FOOTER_H+3, 0xAAAAAA);

        // Calling super last draws any registered widgets above the panel.
        super.m_88315_(gfx, mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Other mouse buttons, or an empty list, fall through to default handling.
        if (button != 0 || cowNames.isEmpty()) return super.m_6375_(mx, my, button);
        int end = Math.min(scrollOffset + MAX_ROWS, cowNames.size());
        for (int i = scrollOffset; i < end; i++) {
            // Row bounds are computed exactly as in render, so a click hits the row drawn under
            // the cursor.
            int rowY = panelY + HEADER_H + (i-scrollOffset)*ROW_H;
            if (mx >= panelX+4 && mx < panelX+PANEL_W-4 && my >= rowY && my < rowY+ROW_H) {
                UUID clicked = cowUUIDs.get(i);
                Minecraft mc = Minecraft.m_91087_();
                ItemStack held = mc.f_91074_ != null ? mc.f_91074_.m_21205_() : ItemStack.f_41583_;
                // Clicking the tracked row clears both the field and the held item's tag. Either
                // way the server is told: a null UUID stops its tracking.
                if (clicked.equals(trackedUUID)) {
                    // Toggle off
                    trackedUUID = null;
                    if (!held.m_41619_() && held.m_41720_() instanceof CowFinderItem)
                        held.m_41784_().m_128473_("TrackedCow");
                    PacketHandler.CHANNEL.send(PacketDistributor.SERVER.noArg(), new CowFinderTrackPacket(null));
                } else {
                    trackedUUID = clicked;
                    // Write to client-side item NBT immediately
                    if (!held.m_41619_() && held.m_41720_() instanceof CowFinderItem)
                        held.m_41784_().m_128359_("TrackedCow", clicked.toString());
                    // Send to server
                    PacketHandler.CHANNEL.send(PacketDistributor.SERVER.noArg(),
                            new CowFinderTrackPacket(clicked));
                }
                // Returning true marks the click as handled once a row matched.
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        int max = Math.max(0, cowNames.size() - MAX_ROWS);
        // A negative delta scrolls down one row, capped at max, and any other delta scrolls up one
        // row, floored at 0.
        if (delta < 0) scrollOffset = Math.min(scrollOffset+1, max);
        else           scrollOffset = Math.max(scrollOffset-1, 0);
        // Scroll input is always consumed, even when the offset is already at a limit.
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 is GLFW Escape. The second test also closes on the key currently bound to
        // f_92092_.
        if (keyCode == 256 || keyCode == Minecraft.m_91087_().f_91066_.f_92092_.getKey().m_84873_()) {
            this.m_7379_(); return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override public boolean m_7043_() { return false; }

    // ── Helpers ───────────────────────────────────────────────────────────────
    private static void drawBorder(GuiGraphics gfx, int x, int y, int w, int h, int col) {
        // Four one-pixel strips: top, bottom, left and right edges, drawn inside the w by h box.
        gfx.m_280509_(x,     y,       x+w, y+1,   col);
        gfx.m_280509_(x,     y+h-1,   x+w, y+h,   col);
        gfx.m_280509_(x,     y,       x+1, y+h,   col);
        gfx.m_280509_(x+w-1, y,       x+w, y+h,   col);
    }

    /**
     * Each of the eight compass codes becomes an aqua prefix with a trailing space. Any other
     * string falls back to "*".
     */
    private static String dirArrow(String dir) {
        return switch (dir) {
            case "N"  -> "§bN ";  case "NE" -> "§bNE ";  case "E"  -> "§bE ";
            case "SE" -> "§bSE ";  case "S"  -> "§bS ";  case "SW" -> "§bSW ";
            case "W"  -> "§bW ";  case "NW" -> "§bNW ";
            default   -> "§b* ";
        };
    }
}
