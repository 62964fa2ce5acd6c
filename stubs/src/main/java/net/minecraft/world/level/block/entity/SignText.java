// Stand-in for Minecraft's SignText (host): the four lines on one side of a sign, immutable; no colour or glow.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

public class SignText {
    private final Component[] lines;

    public SignText() {
        this(new Component[] {
            Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_(""), Component.m_237113_("")
        });
    }

    private SignText(Component[] lines) {
        this.lines = lines;
    }

    /** A copy with line i replaced. */
    public SignText m_276913_(int i, Component line) {
        Component[] copy = Arrays.copyOf(lines, lines.length);
        copy[i] = line;
        return new SignText(copy);
    }
}
