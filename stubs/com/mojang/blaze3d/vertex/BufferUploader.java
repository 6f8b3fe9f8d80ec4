// Stand-in for Mojang's BufferUploader (no renderer here): records each draw with the bound shader and texture for the host to print.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

public final class BufferUploader {
    public static final List<Draw> DRAWS = new ArrayList<>();

    private BufferUploader() {
    }

    public static void drawWithShader(MeshData mesh) {
        ShaderInstance shader = RenderSystem.getShader();
        if (shader == null) {
            throw new IllegalStateException("No shader set for the draw");
        }
        DRAWS.add(new Draw(shader.name(), shader.samplesTexture() ? RenderSystem.getShaderTexture(0) : null, mesh.vertexCount()));
    }

    public record Draw(String shader, @Nullable ResourceLocation texture, int vertices) {
    }
}
