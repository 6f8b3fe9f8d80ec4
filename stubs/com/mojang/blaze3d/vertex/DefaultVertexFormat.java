// Stand-in for Mojang's DefaultVertexFormat: the two layouts that the mod draws with.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color", false);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", true);

    private DefaultVertexFormat() {
    }
}
