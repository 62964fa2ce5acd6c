// Stand-in for Minecraft's MultiBufferSource (host): the vertex buffers a renderer would draw into; the stand-in
// draws nothing, so it has no buffers.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
