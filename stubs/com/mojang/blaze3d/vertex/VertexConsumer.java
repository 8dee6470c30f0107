// Stand-in for Minecraft's VertexConsumer: the colour of the vertex just added.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer setColor(float red, float green, float blue, float alpha);
}
