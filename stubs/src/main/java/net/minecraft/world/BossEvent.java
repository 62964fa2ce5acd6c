// Stand-in for Minecraft's BossEvent (host): a boss bar's name, progress, colour, overlay and visibility as plain state; nothing is drawn.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PURPLE }

    public enum BossBarOverlay { NOTCHED_10 }

    private Component name;
    private float progress = 1.0F;
    private final BossBarColor color;
    private final BossBarOverlay overlay;
    private boolean visible = true;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public void m_8321_(boolean visible) {
        this.visible = visible;
    }

    // Host-side reads (tests, a client overlay).
    public Component getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isVisible() {
        return visible;
    }

    public BossBarColor getColor() {
        return color;
    }
}
