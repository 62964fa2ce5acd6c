// Stand-in for Minecraft's GuiGraphics (host): one frame's drawing surface that draws nothing but keeps the text
// drawn on it (with its position), so a run can read what a screen shows; fills and blits leave no trace.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    // A text drawn in this frame: as given (formatting codes kept), its left x and top y on the screen.
    public record Text(String text, int x, int y) {
    }

    private final List<Text> drawn = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    // Host: moves the origin of later drawing (a container screen draws its labels relative to its image).
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    // Draws text at (x, y); returns the x just past it.
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Text(text, x + offsetX, y + offsetY));
        return x + font.m_92895_(text);
    }

    // Draws text centred on centreX.
    public void m_280137_(Font font, String text, int centreX, int y, int color) {
        drawn.add(new Text(text, centreX - font.m_92895_(text) / 2 + offsetX, y + offsetY));
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    // Host: the strings drawn in this frame, in drawing order.
    public List<String> drawnText() {
        List<String> out = new ArrayList<>();
        for (Text t : drawn) {
            out.add(t.text());
        }
        return out;
    }

    // Host: the texts drawn in this frame with their positions.
    public List<Text> drawn() {
        return List.copyOf(drawn);
    }
}
