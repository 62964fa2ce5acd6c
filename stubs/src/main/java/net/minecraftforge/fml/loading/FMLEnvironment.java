// Stand-in for Forge's FMLEnvironment (host): which side this process runs as; the host sets it when it starts a client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    private FMLEnvironment() {
    }

    /** Dist.CLIENT while a client runs, else Dist.DEDICATED_SERVER. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
