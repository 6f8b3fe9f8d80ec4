// Stand-in for Mojang's RenderSystem (no renderer here): keeps the render state, the model-view stack, and the bound shader and textures.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.logging.LogUtils;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    /**
     * What the texture manager binds in place of a texture that the resources lack.
     */
    public static final ResourceLocation MISSING_TEXTURE = ResourceLocation.withDefaultNamespace("missingno");

    private static final Matrix4fStack MODEL_VIEW_STACK = new Matrix4fStack(16);
    private static final Matrix4f MODEL_VIEW_MATRIX = new Matrix4f();
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final Object[] BLEND_FUNCTION = new Object[4];
    @Nullable
    private static ShaderInstance shader;
    /**
     * These flags, the blend function and the shader color are only stored here; the real
     * RenderSystem passes each change to OpenGL through GlStateManager, after asserting it is on
     * the render thread.
     */
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static boolean cull = true;

    private RenderSystem() {
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW_STACK;
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW_MATRIX;
    }

    public static void applyModelViewMatrix() {
        MODEL_VIEW_MATRIX.set(MODEL_VIEW_STACK);
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void blendFuncSeparate(
            GlStateManager.SourceFactor sourceColor,
            GlStateManager.DestFactor destColor,
            GlStateManager.SourceFactor sourceAlpha,
            GlStateManager.DestFactor destAlpha
    ) {
        BLEND_FUNCTION[0] = sourceColor;
        BLEND_FUNCTION[1] = destColor;
        BLEND_FUNCTION[2] = sourceAlpha;
        BLEND_FUNCTION[3] = destAlpha;
    }

    public static void defaultBlendFunc() {
        blendFuncSeparate(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
                GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean enabled) {
        depthMask = enabled;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader;
    }

    /**
     * Binds the texture at assets/namespace/path on the classpath, as the texture manager loads it,
     * or the missing texture when it is absent.
     */
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        String file = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        if (RenderSystem.class.getClassLoader().getResource(file) == null) {
            LogUtils.getLogger().warn("Failed to load texture: {}", texture);
            texture = MISSING_TEXTURE;
        }
        SHADER_TEXTURES[unit] = texture;
    }

    @Nullable
    public static ResourceLocation getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }
}
