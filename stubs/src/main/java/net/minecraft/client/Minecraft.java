// Stand-in for Minecraft's client (host): the one client of a single-player process, holding its player, its
// client level, the current screen, the font and the options; no window, rendering loop, sound or input devices.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Minecraft {
    // The GUI size screens are initialised with.
    public static final int WINDOW_WIDTH = 640;
    public static final int WINDOW_HEIGHT = 360;

    private static Minecraft instance;

    // The same object as the server's player (one process, as in single player).
    public Player f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();

    private Minecraft(Player player, ClientLevel level) {
        this.f_91074_ = player;
        this.f_91073_ = level;
    }

    // Null until the host starts a client.
    public static Minecraft m_91087_() {
        return instance;
    }

    // Host: starts the client for a player of the given server level.
    public static Minecraft start(Player player, Level serverLevel) {
        instance = new Minecraft(player, new ClientLevel(serverLevel));
        return instance;
    }

    // Host: closes the current screen and drops the client.
    public static void stop() {
        if (instance != null) {
            instance.m_91152_(null);
            instance = null;
        }
    }

    // Sets the current screen: the old one is told it was removed, the new one is initialised with the window size.
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) {
            old.removed();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, WINDOW_WIDTH, WINDOW_HEIGHT);
        }
    }

    // Host: renders one frame of the current screen with the mouse at (mouseX, mouseY); returns what it drew.
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) {
            f_91080_.m_88315_(graphics, mouseX, mouseY, 0.0F);
        }
        return graphics;
    }
}
