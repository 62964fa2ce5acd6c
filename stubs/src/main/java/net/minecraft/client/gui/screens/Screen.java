// Stand-in for Minecraft's Screen (host): title, size, font and widgets; init, render, mouse, scroll and key input
// dispatched as plain calls; no narration, focus or tab order.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    public static final int KEY_ESCAPE = 256;

    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    private Minecraft minecraft;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // Host: called by Minecraft.m_91152_ when the screen is shown (again): size, font, fresh widgets, then m_7856_.
    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    // Draws the widgets.
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Button widget : widgets) {
            widget.render(graphics, f_96547_);
        }
    }

    // The dimmed background: nothing to keep.
    public void m_280273_(GuiGraphics graphics) {
    }

    // Gives the click to the widgets; true when one took it.
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Button widget : List.copyOf(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    // Escape closes the screen.
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return false;
    }

    public boolean m_7043_() {
        return true;
    }

    // Closes this screen.
    public void m_7379_() {
        if (minecraft != null && minecraft.f_91080_ == this) {
            minecraft.m_91152_(null);
        }
    }

    // Host: called by Minecraft.m_91152_ when another screen (or none) replaces this one.
    public void removed() {
    }

    protected <T extends Button> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    // Host: the widgets added since the last init.
    public List<Button> widgets() {
        return List.copyOf(widgets);
    }
}
