// The host's running step: starts a server with a flat overworld, logs players in and out and, in a single-player
// process, starts the client beside the server. Loading the mod is ModLoader's part.
package standin;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Host {
    private Host() {
    }

    /** A new server: its overworld with all registered game rules at their defaults, then RegisterCommandsEvent. */
    public static MinecraftServer startServer() {
        Minecraft.stop();
        MinecraftServer server = new MinecraftServer();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent());
        return server;
    }

    /**
     * A player joins: one who has been on this server before gets back its saved data (UUID, place, Forge data), a new
     * one starts at the world spawn (standing on the grass); with a client, the client is this player's.
     */
    public static ServerPlayer login(MinecraftServer server, String name) {
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, name);
        CompoundTag saved = server.m_6846_().savedData(name);
        if (saved != null) {
            player.load(saved);
        } else {
            player.m_7678_(0.5, 64, 0.5, 0, 0);
        }
        server.m_6846_().add(player);
        if (FMLEnvironment.dist == Dist.CLIENT && Minecraft.m_91087_() == null) {
            Minecraft.start(player, level);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** A player leaves; its client, if it had one, stops. */
    public static void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.f_8924_.m_6846_().remove(player);
        Minecraft client = Minecraft.m_91087_();
        if (client != null && client.f_91074_ == player) {
            Minecraft.stop();
        }
    }
}
