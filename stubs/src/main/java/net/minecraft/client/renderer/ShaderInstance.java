// Stand-in for Minecraft's ShaderInstance (host): a shader handle; nothing is compiled or bound.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
