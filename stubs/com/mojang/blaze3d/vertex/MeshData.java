// Stand-in for Minecraft's MeshData: a built draw call, its mode and how many vertices it holds.
package com.mojang.blaze3d.vertex;

public class MeshData {
    public final VertexFormat.Mode mode;
    public final int vertexCount;

    MeshData(VertexFormat.Mode mode, int vertexCount) { this.mode = mode; this.vertexCount = vertexCount; }
}
