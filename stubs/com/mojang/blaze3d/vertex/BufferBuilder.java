// Stand-in for Mojang's BufferBuilder: counts the vertices added; a vertex of a textured layout needs its UV before the next one.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertexCount;
    private boolean missingUv;

    BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    public BufferBuilder addVertex(float x, float y, float z) {
        checkVertexComplete();
        vertexCount++;
        missingUv = format.hasUv();
        return this;
    }

    public BufferBuilder setUv(float u, float v) {
        missingUv = false;
        return this;
    }

    /**
     * The color is dropped and only UV is checked for; the real builder stores each element and
     * reports any left unset.
     */
    public BufferBuilder setColor(int red, int green, int blue, int alpha) {
        return this;
    }

    public MeshData buildOrThrow() {
        checkVertexComplete();
        if (vertexCount == 0) {
            throw new IllegalStateException("BufferBuilder was empty");
        }
        return new MeshData(format, mode, vertexCount);
    }

    private void checkVertexComplete() {
        if (missingUv) {
            throw new IllegalStateException("Missing elements in vertex: UV0");
        }
    }
}
