// Stand-in for Minecraft 1.20.1's MultiBufferSource: only the members the mod and the stand-in host call.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type); // getBuffer

    // Hands out a consumer per request and records the render types asked for until the batch ends.
    class BufferSource implements MultiBufferSource {
        private static final VertexConsumer NONE = new VertexConsumer() { };
        public final List<RenderType> requested = new ArrayList<>();
        public int batchesEnded;

        @Override
        public VertexConsumer m_6299_(RenderType type) { // getBuffer
            requested.add(type);
            return NONE;
        }

        public void m_109911_() { batchesEnded++; } // endBatch
    }
}
