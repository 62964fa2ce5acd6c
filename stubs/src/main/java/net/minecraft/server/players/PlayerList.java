// Stand-in for Minecraft's PlayerList (host): the players online; no connections, bans or broadcasting.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** A player comes online and enters its level. */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
            player.m_9236_().m_7967_(player);
        }
    }

    /** A player goes offline and leaves its level. */
    public void remove(ServerPlayer player) {
        if (players.remove(player)) {
            player.m_9236_().removeEntity(player);
        }
    }

    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) {
            if (p.m_20148_().equals(id)) {
                return p;
            }
        }
        return null;
    }
}
