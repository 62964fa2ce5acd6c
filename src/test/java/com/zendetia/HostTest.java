package com.zendetia;

import com.zendetia.entity.ITameable;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeEach;

import standin.Host;
import standin.ModLoader;

/**
 * Base of the job tests: the mod as the example host loads it (with a client, as in single player,
 * unless a test class says otherwise), a new server with a flat overworld for every test, and one
 * player logged in at the spawn. Each test class runs in its own JVM, so the mod is loaded once
 * per class.
 */
public abstract class HostTest {
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    /** Whether the mod is loaded with a client beside the server. */
    protected boolean withClient() {
        return true;
    }

    @BeforeEach
    void startWorld() {
        ModLoader.load(withClient());
        server = Host.startServer();
        level = server.overworld();
        player = Host.login(server, "Owner");
    }

    /** An entity of the type, standing on the grass at x, z, added to the level. */
    protected <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, 64, z, 0, 0);
        level.m_7967_(entity);
        return entity;
    }

    protected <T extends Entity> T spawn(RegistryObject<EntityType<T>> type, double x, double z) {
        return spawn(type.get(), x, z);
    }

    /** The live entities of the class in the level. */
    protected <T extends Entity> List<T> all(Class<T> type) {
        return level.entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    protected void setRule(GameRules.Key<GameRules.BooleanValue> rule, boolean value) {
        level.m_46469_().m_46170_(rule).m_46246_(value, server);
    }

    /** A cow of the type spawned at x, z and tamed to the player. */
    protected <T extends Entity & ITameable> T tamed(RegistryObject<EntityType<T>> type, double x, double z) {
        T cow = spawn(type, x, z);
        cow.setTamed(true, player.m_20148_());
        return cow;
    }

    protected void tick(int ticks) {
        server.tick(ticks);
    }

    /** The chat lines the player has received, as plain text. */
    protected static List<String> chat(Player p) {
        return p.messages().stream().map(Component::getString).toList();
    }

    protected static boolean heard(Player p, String part) {
        return chat(p).stream().anyMatch(line -> line.contains(part));
    }
}
