// Stand-in for Forge's NetworkEvent (host): only its Context, handed to message handlers; work runs at once on the calling thread.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private NetworkEvent() {
    }

    /** A received message's context: its sender (server-bound only). */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The sending player of a server-bound message; null for a client-bound one. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once (the stand-in has one thread for both sides). */
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }
    }
}
