// Stand-in for Forge's PacketDistributor (host): the two targets the mod sends to, one player (client-bound) or the server.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    /** To one player's client. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(true);
    /** From the client to the server. */
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(false);

    private final boolean toClient;

    private PacketDistributor(boolean toClient) {
        this.toClient = toClient;
    }

    /** A target for the player the supplier gives. */
    public PacketTarget with(Supplier<T> input) {
        if (!toClient) {
            throw new IllegalStateException("SERVER takes no argument");
        }
        return new PacketTarget(true, (ServerPlayer) input.get());
    }

    /** The server as target. */
    public PacketTarget noArg() {
        if (toClient) {
            throw new IllegalStateException("PLAYER needs a player");
        }
        return new PacketTarget(false, null);
    }

    /** Where a message goes: to a player's client, or to the server. */
    public static final class PacketTarget {
        private final boolean toClient;
        private final ServerPlayer player;

        private PacketTarget(boolean toClient, ServerPlayer player) {
            this.toClient = toClient;
            this.player = player;
        }

        /** True for client-bound messages. */
        public boolean toClient() {
            return toClient;
        }

        /** The receiving player of a client-bound message. */
        public ServerPlayer player() {
            return player;
        }
    }
}
