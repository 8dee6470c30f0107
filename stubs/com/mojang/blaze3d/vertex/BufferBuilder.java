// Stand-in for Minecraft's BufferBuilder: counts the vertices added for one draw call. Building an
// empty buffer gives null, or throws from buildOrThrow.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private int vertexCount;

    BufferBuilder(VertexFormat.Mode mode) { this.mode = mode; }

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) { vertexCount++; return this; }

    @Override public VertexConsumer setColor(float red, float green, float blue, float alpha) { return this; }

    public MeshData build() { return vertexCount == 0 ? null : new MeshData(mode, vertexCount); }

    public MeshData buildOrThrow() {
        MeshData mesh = build();
        if (mesh == null) throw new IllegalStateException("BufferBuilder was empty");
        return mesh;
    }
}
