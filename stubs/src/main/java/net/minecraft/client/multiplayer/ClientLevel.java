// Stand-in for Minecraft's ClientLevel (host): the client's view of the server level, seeing the same entity
// objects (entities do not tick here); no chunks, rendering or client-side block state of its own.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(true);
        this.serverLevel = serverLevel;
    }

    // Entity by network id, as the server level knows it; null when none.
    public Entity m_6815_(int id) {
        return serverLevel.m_6815_(id);
    }

    // The entities the client sees: the server level's live entities.
    public Iterable<Entity> m_104735_() {
        return serverLevel.entities();
    }
}
