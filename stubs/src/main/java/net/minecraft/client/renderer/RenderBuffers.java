// Stand-in for Minecraft 1.20.1's RenderBuffers: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() { return bufferSource; } // bufferSource
}
