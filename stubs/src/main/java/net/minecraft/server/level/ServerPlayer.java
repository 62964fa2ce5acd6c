// Stand-in for Minecraft's ServerPlayer (host): the server-side player with its server, level, advancements and the
// boss bars it is shown; its tick closes an open menu that is no longer valid for it. No connection, game-mode
// manager or respawn logic.
package net.minecraft.server.level;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkHooks;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private final PlayerAdvancements advancements;
    /** The boss bars shown to this player, kept by ServerBossEvent. */
    final Set<ServerBossEvent> bossBars = new LinkedHashSet<>();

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

    // Host-side read: the boss bars the player's screen shows.
    public Set<ServerBossEvent> bossBars() {
        return Collections.unmodifiableSet(bossBars);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != null && !f_36096_.m_6875_(this)) {
            f_36096_.m_6877_(this);
            f_36096_ = null;
        }
    }

    // openMenu: the server menu is made and sent to the client through NetworkHooks.
    public void m_5893_(MenuProvider provider) {
        NetworkHooks.openScreen(this, provider, buf -> { });
    }
}
