// Stand-in for Mojang's VertexFormat: a vertex layout by name, and whether it carries texture coordinates.
package com.mojang.blaze3d.vertex;

public record VertexFormat(String name, boolean hasUv) {
    public enum Mode {
        TRIANGLES
    }
}
