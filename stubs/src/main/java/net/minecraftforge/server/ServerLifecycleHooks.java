// Stand-in for Forge's ServerLifecycleHooks (host): the running server; no lifecycle events.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Called by the MinecraftServer constructor. */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
