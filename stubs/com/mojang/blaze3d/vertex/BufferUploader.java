// Stand-in for Minecraft's BufferUploader. Nothing is rendered: each draw call is recorded as its
// mode and vertex count.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    public static final List<String> DRAWN = new ArrayList<>();

    public static void drawWithShader(MeshData mesh) { DRAWN.add("draw " + mesh.mode + " " + mesh.vertexCount); }
}
