// Stand-in for Minecraft's PlayerList (host): the players online, and the saved data of those who left, by name;
// no connections, bans or broadcasting.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<String, CompoundTag> savedPlayers = new HashMap<>();

    /** A player comes online and enters its level. */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
            player.m_9236_().m_7967_(player);
        }
    }

    /** A player goes offline and leaves its level; its data is saved for its next login. */
    public void remove(ServerPlayer player) {
        if (players.remove(player)) {
            player.m_9236_().removeEntity(player);
            savedPlayers.put(player.m_7755_().getString(), player.save(new CompoundTag()));
        }
    }

    /** Host: what the player of that name had when it last left this server, or null. */
    public CompoundTag savedData(String name) {
        return savedPlayers.get(name);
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
