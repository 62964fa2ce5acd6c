// Stand-in for Minecraft's GameRenderer (host): only the shader handle the mod's screens select; no rendering.
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance SCREEN_SHADER = new ShaderInstance();

    public static ShaderInstance m_172817_() {
        return SCREEN_SHADER;
    }
}
