// Stand-in for Minecraft's ServerPlayer (host): the server-side player with its server, level and advancements;
// no connection, game-mode manager or respawn logic.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkHooks;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private final PlayerAdvancements advancements;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.advancements = new PlayerAdvancements(server.m_129889_());
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return advancements;
    }

    // openMenu: the server menu is made and sent to the client through NetworkHooks.
    public void m_5893_(MenuProvider provider) {
        NetworkHooks.openScreen(this, provider, buf -> { });
    }
}
