// Stand-in for Mojang's MeshData: a built mesh, its layout and vertex count.
package com.mojang.blaze3d.vertex;

public record MeshData(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
}
