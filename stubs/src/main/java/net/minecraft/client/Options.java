// Stand-in for Minecraft's client options (host): only the key mapping the mod reads; nothing is saved or loaded.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    // The option key mapping the mod's screens also close on; bound to E (69) here.
    public final KeyMapping f_92092_ = new KeyMapping(InputConstants.Key.of(69));
}
