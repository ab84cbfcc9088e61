// Stand-in for Blaze3D's VertexConsumer: a sink for vertices; drawing is not rebuilt.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
}
