// Stand-in for Minecraft's Font (host): text width at a fixed width per shown character; no glyphs or drawing.
package net.minecraft.client.gui;

public class Font {
    // Width of every shown character, in GUI pixels.
    public static final int CHAR_WIDTH = 6;

    // Width of the text; a formatting code (§ and the character after it) shows nothing.
    public int m_92895_(String text) {
        int shown = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++;
            } else {
                shown++;
            }
        }
        return shown * CHAR_WIDTH;
    }
}
