// Stand-in for blaze3d's VertexConsumer: only the members the mod and the stand-in host call.
package com.mojang.blaze3d.vertex;

// Nothing is drawn, so a consumer takes no vertices; buffers hand out one per render type.
public interface VertexConsumer {
}
