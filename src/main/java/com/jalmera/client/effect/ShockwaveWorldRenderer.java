/*
 * Draws client-side shockwave effects in the world as translucent spheres, rings and overlays.
 * onRenderLevelStage takes the active effects from ShockwaveEffectManager and skips any outside
 * the view frustum. For each remaining effect, renderEffect translates to the effect centre
 * relative to the camera, and renderWaveLayers then emits a textured shell, a textured ground ring
 * and optional echo, implosion and concussion overlays chosen by visual flags. Every layer is a
 * triangle list built in a Tesselator buffer and drawn at once. Blend, depth and cull state is set
 * once per frame by configureRenderState and undone by restoreRenderState, which also pops the
 * model-view matrix pushed at the start.
 */
package com.jalmera.client.effect;

import com.jalmera.JalmeRa;
import com.jalmera.network.ShockwaveVisualFlags;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4fStack;

public final class ShockwaveWorldRenderer {
    /**
     * Texture for the sphere shell; its u coordinate is shifted by textureOffset so the pattern
     * drifts around the vertical axis.
     */
    private static final ResourceLocation SHELL_TEXTURE = JalmeRa.id("textures/effect/shockwave_shell.png");
    /**
     * Texture for the ground ring, with u running once around the ring and v going from the inner
     * edge (0) to the outer edge (1).
     */
    private static final ResourceLocation RING_TEXTURE = JalmeRa.id("textures/effect/shockwave_ring.png");
    /**
     * Unit-sphere meshes are built once at class load and scaled by the radius each frame; 20
     * latitudes by 40 longitudes gives 20*40*6 = 4800 vertices.
     */
    private static final SphereMesh HIGH_DETAIL_SPHERE = createSphereMesh(20, 40);
    /**
     * 15 by 30 bands, 2700 vertices, for middle distances.
     */
    private static final SphereMesh MEDIUM_DETAIL_SPHERE = createSphereMesh(15, 30);
    /**
     * 10 by 20 bands, 1200 vertices, for when the wave is both far away and small on screen.
     */
    private static final SphereMesh LOW_DETAIL_SPHERE = createSphereMesh(10, 20);

    /**
     * Only static members; no instances are made.
     */
    private ShockwaveWorldRenderer() {
    }

    public static void onRenderLevelStage(final RenderLevelStageEvent event) {
        // Effects are drawn once per frame at AFTER_PARTICLES; every other stage returns at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        final Minecraft minecraft = Minecraft.getInstance();
        final List<ShockwaveEffectInstance> effects = ShockwaveEffectManager.activeEffects();
        // These early returns come before any matrix push or state change, so nothing needs
        // restoring on them.
        if (minecraft.level == null || effects.isEmpty()) {
            return;
        }

        // The partial tick interpolates expansion, fade and animation between game ticks.
        final float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        final Vec3 cameraPosition = event.getCamera().getPosition();
        final Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        // This push is paired with the pop in restoreRenderState. The stack is reset to the
        // event's model-view matrix so effect geometry can be given in camera-relative
        // coordinates.
        modelViewStack.pushMatrix();
        modelViewStack.identity().mul(event.getModelViewMatrix());
        RenderSystem.applyModelViewMatrix();
        // Render state changes only after the early returns, and the finally block below restores
        // it even if drawing an effect throws.
        configureRenderState();

        try {
            for (final ShockwaveEffectInstance effect : effects) {
                // The current radius is the maximum radius scaled by expansion progress; for
                // example, a maximum of 12 at progress 0.5 gives 6.
                final float radius = effect.maximumRadius() * effect.expansionProgress(partialTick);
                // Effects whose bounds lie outside the frustum are skipped before any buffer is
                // begun.
                if (!isVisible(event, effect.center(), radius)) {
                    continue;
                }

                renderEffect(modelViewStack, effect, cameraPosition, partialTick, radius);
            }
        } finally {
            restoreRenderState(modelViewStack);
        }
    }

    /**
     * Tests a cube centred on the effect, inflated by the radius plus a one-block margin and never
     * by less than 1.
     */
    private static boolean isVisible(final RenderLevelStageEvent event, final Vec3 center, final float radius) {
        final double extent = Math.max(1.0D, radius + 1.0D);
        return event.getFrustum().isVisible(new AABB(center, center).inflate(extent));
    }

    /**
     * Draws one effect. It drops effects that are nearly faded or tiny, derives the shell alpha
     * and mesh detail from camera distance, then translates the model-view matrix to the centre
     * and draws every layer there.
     */
    private static void renderEffect(
            final Matrix4fStack modelViewStack,
            final ShockwaveEffectInstance effect,
            final Vec3 cameraPosition,
            final float partialTick,
            final float radius
    ) {
        final float fade = effect.fade(partialTick);
        // A fade at or below 0.001, or a radius at or below 0.02 blocks, would draw nothing
        // visible, so the effect is skipped before the matrix is touched.
        if (fade <= 0.001F || radius <= 0.02F) {
            return;
        }

        // Logging happens only on the call where markFirstRender returns true; it records the
        // centre, the maximum radius and the enchantment flags.
        if (effect.markFirstRender()) {
            JalmeRa.LOGGER.info(
                "Shockwave first frame rendered at [{}, {}, {}] with radius {} and visual flags {}",
                effect.center().x,
                effect.center().y,
                effect.center().z,
                effect.maximumRadius(),
                effect.enchantmentFlags()
            );
        }

        // Geometry is placed relative to the camera position, which keeps float vertex coordinates
        // small; the translation below moves the unit-space layers to this point.
        final Vec3 relativeCenter = effect.center().subtract(cameraPosition);
        final double cameraDistance = effect.center().distanceTo(cameraPosition);
        // A single direction from centre to camera is shared by every shell vertex for the rim
        // alpha.
        final Vec3 viewDirection = cameraDirection(effect.center(), cameraPosition);
        final SphereMesh mesh = selectSphereMesh(cameraDistance, radius);
        // Each later echo is 0.15 dimmer, floored at 0.36: echoIndex 0 gives 1.0, 2 gives 0.7, and
        // 5 gives 0.36 instead of 0.25.
        final float echoFade = Math.max(0.36F, 1.0F - effect.echoIndex() * 0.15F);
        final float cameraFade = cameraInsideFade(cameraDistance, radius);
        // Example: fade 1, echoIndex 2, camera well outside and strength 4 give 1 * 0.7 * 1 *
        // (0.34 + 0.18) = 0.364, which is then clamped to [0, 1].
        final float shellAlpha = Mth.clamp(
                fade
                        * echoFade
                        * cameraFade
                        * (0.34F + effect.strength() * 0.045F),
                0.0F,
                1.0F
        );

        final float textureOffset = textureOffset(effect, partialTick);
        final ShockwaveVisualProfile profile = effect.visualProfile();
        // A local push keeps the translation to this effect only; the finally block pops it and
        // reapplies the matrix.
        modelViewStack.pushMatrix();
        try {
            modelViewStack.translate((float) relativeCenter.x, (float) relativeCenter.y, (float) relativeCenter.z);
            RenderSystem.applyModelViewMatrix();

            renderWaveLayers(effect, mesh, viewDirection, radius, shellAlpha, textureOffset, profile, partialTick);
        } finally {
            modelViewStack.popMatrix();
            RenderSystem.applyModelViewMatrix();
            // renderWaveLayers turns depth testing on, so it is switched back off here to return
            // to the state configureRenderState set for the next effect.
            RenderSystem.disableDepthTest();
        }
    }

    /**
     * Draws the layers in a fixed order: textured shell, textured ground ring, then echo,
     * implosion and concussion overlays for each flag the effect has. Depth testing is on while
     * depth writes stay off, so world geometry hides the wave but the layers do not hide one
     * another.
     */
    private static void renderWaveLayers(
            final ShockwaveEffectInstance effect,
            final SphereMesh mesh,
            final Vec3 viewDirection,
            final float radius,
            final float shellAlpha,
            final float textureOffset,
            final ShockwaveVisualProfile profile,
            final float partialTick
    ) {
        RenderSystem.enableDepthTest();

        // Rings use twice the mesh's longitude count: 80, 60 or 40 segments, depending on the
        // detail level.
        final int ringSegments = mesh.longitudes() * 2;
        renderSphereShell(radius, profile.primary(), shellAlpha, mesh, viewDirection, textureOffset);
        // Ring width grows with radius within [0.2, 0.46]; radius 10 gives 0.30, and radius 30
        // gives 0.54, clamped to 0.46.
        final float ringWidth = Mth.clamp(0.18F + radius * 0.012F, 0.2F, 0.46F);
        // The ground ring takes 42 percent of the shell alpha and sits 0.035 above the centre.
        final float groundAlpha = shellAlpha * 0.42F;
        renderHorizontalRing(
                radius,
                ringWidth,
                0.035F,
                profile.secondary(),
                groundAlpha,
                ringSegments,
                textureOffset
        );
        if (effect.hasVisual(ShockwaveVisualFlags.ECHO)) {
            renderEchoLayers(effect, radius, shellAlpha, ringSegments, partialTick);
        }
        if (effect.hasVisual(ShockwaveVisualFlags.IMPLOSION)) {
            renderImplosionLayers(effect, radius, shellAlpha, ringSegments, partialTick);
        }
        if (effect.hasVisual(ShockwaveVisualFlags.CONCUSSION)) {
            renderConcussionLayers(effect, radius, shellAlpha, partialTick);
        }
    }

    /**
     * Draws two or three gold latitude bands on the sphere surface, plus a slightly larger pulsing
     * ring near the centre height.
     */
    private static void renderEchoLayers(
            final ShockwaveEffectInstance effect,
            final float radius,
            final float alpha,
            final int segments,
            final float partialTick
    ) {
        // The band count is 1 + echoLevel, clamped to [2, 3].
        final int bands = Mth.clamp(1 + effect.echoLevel(), 2, 3);
        final float visualAge = effect.visualAge(partialTick);
        // Band brightness pulses between 0.64 and 1.0 of its base value.
        final float pulse = 0.82F + Mth.sin(visualAge * 0.72F) * 0.18F;
        final float width = Mth.clamp(radius * 0.015F, 0.035F, 0.16F);
        for (int band = 0; band < bands; band++) {
            // Bands are spread evenly from -0.5 to 0.5; with three bands, normalized is -0.5, 0
            // and 0.5.
            final float normalized = bands == 1 ? 0.0F : (float) band / (bands - 1) - 0.5F;
            // Heights span ±0.36 × radius, and each band radius is the sphere's cross-section at
            // that height, so the band lies on the shell; for example, radius 10 and y 3.6 give
            // sqrt(100 - 12.96) ≈ 9.33. The 0.01 floor keeps the square-root argument positive.
            final float y = normalized * radius * 0.72F;
            final float bandRadius = Mth.sqrt(Math.max(0.01F, radius * radius - y * y));
            renderSolidCoreRing(
                    bandRadius,
                    width,
                    y,
                    ShockwaveVisualProfile.ECHO_GOLD,
                    alpha * pulse * 0.36F,
                    segments
            );
        }

        // The ghost ring radius swings between 1.015 and 1.065 times the shell radius, just
        // outside the shell.
        final float ghostPulse = 1.04F + 0.025F * Mth.sin(visualAge * 0.48F);
        renderSolidCoreRing(
                radius * ghostPulse,
                width * 0.72F,
                0.075F,
                ShockwaveVisualProfile.ECHO_GOLD,
                alpha * 0.24F,
                segments
        );
    }

    /**
     * Draws 3 to 7 purple great circles through the vertical axis, evenly spaced and slowly
     * rotating, all in one position-colour buffer.
     */
    private static void renderImplosionLayers(
            final ShockwaveEffectInstance effect,
            final float radius,
            final float alpha,
            final int segments,
            final float partialTick
    ) {
        // The meridian count is 2 + implosionLevel, clamped to [3, 7].
        final int meridians = Mth.clamp(2 + effect.implosionLevel(), 3, 7);
        final float width = Mth.clamp(radius * 0.012F, 0.028F, 0.14F);
        // The negative rate turns the circles the opposite way as visual age grows.
        final float rotation = effect.visualAge(partialTick) * -0.065F;
        final BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        for (int meridian = 0; meridian < meridians; meridian++) {
            // Orientations span half a turn, PI / meridians apart, because each full circle
            // already covers both opposite sides; four meridians sit 45 degrees apart.
            final float orientation = rotation + Mth.PI * meridian / meridians;
            final float basisX = Mth.cos(orientation);
            final float basisZ = Mth.sin(orientation);
            for (int segment = 0; segment < segments; segment++) {
                final float angle0 = Mth.TWO_PI * segment / segments;
                final float angle1 = Mth.TWO_PI * (segment + 1) / segments;
                addMeridianQuad(
                        buffer,
                        radius,
                        width,
                        angle0,
                        angle1,
                        basisX,
                        basisZ,
                        ShockwaveVisualProfile.IMPLOSION_PURPLE,
                        alpha * 0.30F
                );
            }
        }

        drawColorMesh(buffer);
    }

    /**
     * Adds one segment of a vertical circle as two triangles. The circle lies in the plane of the
     * y-axis and the horizontal direction (basisX, basisZ): angle a at distance d maps to
     * (basisX·cos a·d, sin a·d, basisZ·cos a·d). Inner vertices get 40 percent of the alpha, so
     * the band fades inward.
     */
    private static void addMeridianQuad(
            final BufferBuilder buffer,
            final float radius,
            final float width,
            final float angle0,
            final float angle1,
            final float basisX,
            final float basisZ,
            final ShockwaveVisualProfile.Color color,
            final float alpha
    ) {
        // The inner edge is floored at 0 so a width greater than twice the radius cannot pass
        // through the centre.
        final float inner = Math.max(0.0F, radius - width * 0.5F);
        final float outer = radius + width * 0.5F;
        final float cos0 = Mth.cos(angle0);
        final float sin0 = Mth.sin(angle0);
        final float cos1 = Mth.cos(angle1);
        final float sin1 = Mth.sin(angle1);
        addColorVertex(buffer, basisX * cos0 * inner, sin0 * inner, basisZ * cos0 * inner, color, alpha * 0.4F);
        addColorVertex(buffer, basisX * cos0 * outer, sin0 * outer, basisZ * cos0 * outer, color, alpha);
        addColorVertex(buffer, basisX * cos1 * outer, sin1 * outer, basisZ * cos1 * outer, color, alpha);
        addColorVertex(buffer, basisX * cos0 * inner, sin0 * inner, basisZ * cos0 * inner, color, alpha * 0.4F);
        addColorVertex(buffer, basisX * cos1 * outer, sin1 * outer, basisZ * cos1 * outer, color, alpha);
        addColorVertex(buffer, basisX * cos1 * inner, sin1 * inner, basisZ * cos1 * inner, color, alpha * 0.4F);
    }

    /**
     * Draws 10 to 18 horizontal spokes, each made of two beams. An orange beam runs from 0.30 ×
     * radius to a wobbling midpoint, and a highlight beam runs from there to 1.08 × radius, just
     * past the shell.
     */
    private static void renderConcussionLayers(
            final ShockwaveEffectInstance effect,
            final float radius,
            final float alpha,
            final float partialTick
    ) {
        // The spoke count is 8 + 2 × concussionLevel, clamped to [10, 18].
        final int spokes = Mth.clamp(8 + effect.concussionLevel() * 2, 10, 18);
        // The low ten bits of the seed fix the start angle, so an effect keeps its spoke layout
        // while different seeds differ; low bits of 256 give a quarter turn.
        final float phase = (effect.seed() & 1023L) / 1024.0F * Mth.TWO_PI;
        final float visualAge = effect.visualAge(partialTick);
        // Spoke brightness pulses between 0.56 and 1.0 of its base value.
        final float pulse = 0.78F + 0.22F * Mth.sin(visualAge * 1.15F);
        final BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        for (int spoke = 0; spoke < spokes; spoke++) {
            final float angle = phase + Mth.TWO_PI * spoke / spokes;
            // Jitter bends each spoke by up to 0.10 radians at the midpoint; it changes with time
            // and differs per spoke.
            final float jitter = Mth.sin(spoke * 4.17F + visualAge * 0.36F) * 0.10F;
            final float innerRadius = radius * 0.30F;
            // The midpoint radius varies per spoke between 0.55 and 0.69 × radius and stays fixed
            // over time.
            final float middleRadius = radius * (0.62F + 0.07F * Mth.sin(spoke * 2.31F));
            final float outerRadius = radius * 1.08F;
            addHorizontalBeam(
                    buffer,
                    Mth.cos(angle) * innerRadius,
                    Mth.sin(angle) * innerRadius,
                    Mth.cos(angle + jitter) * middleRadius,
                    Mth.sin(angle + jitter) * middleRadius,
                    Math.max(0.025F, radius * 0.016F),
                    ShockwaveVisualProfile.CONCUSSION_ORANGE,
                    alpha * pulse * 0.42F
            );
            addHorizontalBeam(
                    buffer,
                    Mth.cos(angle + jitter) * middleRadius,
                    Mth.sin(angle + jitter) * middleRadius,
                    Mth.cos(angle - jitter * 0.45F) * outerRadius,
                    Mth.sin(angle - jitter * 0.45F) * outerRadius,
                    Math.max(0.018F, radius * 0.010F),
                    ShockwaveVisualProfile.HIGHLIGHT,
                    alpha * pulse * 0.34F
            );
        }

        drawColorMesh(buffer);
    }

    /**
     * Draws a flat strip at height 0.072 from start to end as two triangles. The side offset is
     * the beam direction turned 90 degrees, (-deltaZ, deltaX), normalised and scaled by halfWidth.
     * The start edge gets 42 percent of the alpha, so each beam brightens toward its end.
     */
    private static void addHorizontalBeam(
            final BufferBuilder buffer,
            final float startX,
            final float startZ,
            final float endX,
            final float endZ,
            final float halfWidth,
            final ShockwaveVisualProfile.Color color,
            final float alpha
    ) {
        final float deltaX = endX - startX;
        final float deltaZ = endZ - startZ;
        final float inverseLength = Mth.invSqrt(deltaX * deltaX + deltaZ * deltaZ);
        final float offsetX = -deltaZ * inverseLength * halfWidth;
        final float offsetZ = deltaX * inverseLength * halfWidth;
        final float y = 0.072F;
        addColorVertex(buffer, startX - offsetX, y, startZ - offsetZ, color, alpha * 0.42F);
        addColorVertex(buffer, startX + offsetX, y, startZ + offsetZ, color, alpha * 0.42F);
        addColorVertex(buffer, endX + offsetX, y, endZ + offsetZ, color, alpha);
        addColorVertex(buffer, startX - offsetX, y, startZ - offsetZ, color, alpha * 0.42F);
        addColorVertex(buffer, endX + offsetX, y, endZ + offsetZ, color, alpha);
        addColorVertex(buffer, endX - offsetX, y, endZ - offsetZ, color, alpha);
    }

    /**
     * Builds the finished buffer and draws it with the position-colour shader. Each builder here
     * is drawn before the next begin call on the shared Tesselator.
     */
    private static void drawColorMesh(final BufferBuilder buffer) {
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    /**
     * Emits the cached unit sphere scaled by radius. It shifts u by textureOffset to scroll the
     * shell texture around the vertical axis, while v stays as stored.
     */
    private static void renderSphereShell(
            final float radius,
            final ShockwaveVisualProfile.Color color,
            final float alpha,
            final SphereMesh mesh,
            final Vec3 viewDirection,
            final float textureOffset
    ) {
        // Near-invisible or tiny shells are skipped before a buffer is begun.
        if (alpha <= 0.001F || radius <= 0.01F) {
            return;
        }

        final BufferBuilder buffer = beginTexturedMesh();
        final float[] vertices = mesh.vertices();
        // A stride of 5 matches the x, y, z, u, v layout written by createSphereMesh.
        for (int index = 0; index < vertices.length; index += 5) {
            addSphereVertex(
                    buffer,
                    vertices[index] * radius,
                    vertices[index + 1] * radius,
                    vertices[index + 2] * radius,
                    vertices[index + 3] + textureOffset,
                    vertices[index + 4],
                    color,
                    alpha,
                    viewDirection
            );
        }

        drawTexturedMesh(buffer, SHELL_TEXTURE);
    }

    /**
     * Sets one vertex's alpha from how side-on the surface is to the shared camera direction.
     */
    private static void addSphereVertex(
            final BufferBuilder buffer,
            final float x,
            final float y,
            final float z,
            final float u,
            final float v,
            final ShockwaveVisualProfile.Color color,
            final float alpha,
            final Vec3 viewDirection
    ) {
        // On a sphere centred at the origin, the normalised position is the surface normal.
        final float inverseLength = Mth.invSqrt(x * x + y * y + z * z);
        final float normalX = x * inverseLength;
        final float normalY = y * inverseLength;
        final float normalZ = z * inverseLength;
        // The absolute value treats back-facing points like front-facing ones, since culling is
        // off and both sides of the shell are drawn.
        final float facing = (float) Math.abs(
                normalX * viewDirection.x + normalY * viewDirection.y + normalZ * viewDirection.z
        );
        // Edges seen side-on get more alpha than faces pointing at the camera
        final float rim = (float) Math.sqrt(Math.max(0.0F, 1.0F - Mth.clamp(facing, 0.0F, 1.0F)));
        // Face-on points (facing 1) keep 36 percent of the alpha, and side-on points (facing 0)
        // keep all of it; facing 0.75 gives rim 0.5 and 68 percent.
        final float vertexAlpha = alpha * (0.36F + rim * 0.64F);
        addTexturedVertex(buffer, x, y, z, u, v, color, vertexAlpha);
    }

    /**
     * Builds a flat annulus at height y, centred on radius with the given width; u runs once
     * around, from 0 to 1, plus the texture offset.
     */
    private static void renderHorizontalRing(
            final float radius,
            final float width,
            final float y,
            final ShockwaveVisualProfile.Color color,
            final float alpha,
            final int segments,
            final float textureOffset
    ) {
        // The inner edge is floored at 0, as in the other ring builders.
        final float innerRadius = Math.max(0.0F, radius - width * 0.5F);
        final float outerRadius = radius + width * 0.5F;
        final BufferBuilder buffer = beginTexturedMesh();
        for (int segment = 0; segment < segments; segment++) {
            final float u0 = (float) segment / segments;
            final float u1 = (float) (segment + 1) / segments;
            final float angle0 = u0 * Mth.TWO_PI;
            final float angle1 = u1 * Mth.TWO_PI;
            final float innerX0 = Mth.cos(angle0) * innerRadius;
            final float innerZ0 = Mth.sin(angle0) * innerRadius;
            final float outerX0 = Mth.cos(angle0) * outerRadius;
            final float outerZ0 = Mth.sin(angle0) * outerRadius;
            final float innerX1 = Mth.cos(angle1) * innerRadius;
            final float innerZ1 = Mth.sin(angle1) * innerRadius;
            final float outerX1 = Mth.cos(angle1) * outerRadius;
            final float outerZ1 = Mth.sin(angle1) * outerRadius;
            addRingQuad(
                    buffer,
                    innerX0,
                    innerZ0,
                    outerX0,
                    outerZ0,
                    innerX1,
                    innerZ1,
                    outerX1,
                    outerZ1,
                    y,
                    u0 + textureOffset,
                    u1 + textureOffset,
                    color,
                    alpha
            );
        }

        drawTexturedMesh(buffer, RING_TEXTURE);
    }

    /**
     * Adds one ring segment as the triangles (inner0, outer0, outer1) and (inner0, outer1,
     * inner1). Inner vertices get v 0 and 35 percent alpha, and outer vertices get v 1 and full
     * alpha, so texture and brightness both run across the band.
     */
    private static void addRingQuad(
            final BufferBuilder buffer,
            final float innerX0,
            final float innerZ0,
            final float outerX0,
            final float outerZ0,
            final float innerX1,
            final float innerZ1,
            final float outerX1,
            final float outerZ1,
            final float y,
            final float u0,
            final float u1,
            final ShockwaveVisualProfile.Color color,
            final float alpha
    ) {
        addTexturedVertex(buffer, innerX0, y, innerZ0, u0, 0.0F, color, alpha * 0.35F);
        addTexturedVertex(buffer, outerX0, y, outerZ0, u0, 1.0F, color, alpha);
        addTexturedVertex(buffer, outerX1, y, outerZ1, u1, 1.0F, color, alpha);
        addTexturedVertex(buffer, innerX0, y, innerZ0, u0, 0.0F, color, alpha * 0.35F);
        addTexturedVertex(buffer, outerX1, y, outerZ1, u1, 1.0F, color, alpha);
        addTexturedVertex(buffer, innerX1, y, innerZ1, u1, 0.0F, color, alpha * 0.35F);
    }

    /**
     * Untextured counterpart of renderHorizontalRing, used for the echo bands and the ghost ring.
     */
    private static void renderSolidCoreRing(
            final float radius,
            final float width,
            final float y,
            final ShockwaveVisualProfile.Color color,
            final float alpha,
            final int segments
    ) {
        final float innerRadius = Math.max(0.0F, radius - width * 0.5F);
        final float outerRadius = radius + width * 0.5F;
        final BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        for (int segment = 0; segment < segments; segment++) {
            final float angle0 = (float) segment / segments * Mth.TWO_PI;
            final float angle1 = (float) (segment + 1) / segments * Mth.TWO_PI;
            final float innerX0 = Mth.cos(angle0) * innerRadius;
            final float innerZ0 = Mth.sin(angle0) * innerRadius;
            final float outerX0 = Mth.cos(angle0) * outerRadius;
            final float outerZ0 = Mth.sin(angle0) * outerRadius;
            final float innerX1 = Mth.cos(angle1) * innerRadius;
            final float innerZ1 = Mth.sin(angle1) * innerRadius;
            final float outerX1 = Mth.cos(angle1) * outerRadius;
            final float outerZ1 = Mth.sin(angle1) * outerRadius;
            addCoreQuad(
                    buffer,
                    innerX0,
                    innerZ0,
                    outerX0,
                    outerZ0,
                    innerX1,
                    innerZ1,
                    outerX1,
                    outerZ1,
                    y,
                    color,
                    alpha
            );
        }

        drawColorMesh(buffer);
    }

    /**
     * Uses the same triangle order and inner 35 percent alpha as addRingQuad, without texture
     * coordinates.
     */
    private static void addCoreQuad(
            final BufferBuilder buffer,
            final float innerX0,
            final float innerZ0,
            final float outerX0,
            final float outerZ0,
            final float innerX1,
            final float innerZ1,
            final float outerX1,
            final float outerZ1,
            final float y,
            final ShockwaveVisualProfile.Color color,
            final float alpha
    ) {
        addColorVertex(buffer, innerX0, y, innerZ0, color, alpha * 0.35F);
        addColorVertex(buffer, outerX0, y, outerZ0, color, alpha);
        addColorVertex(buffer, outerX1, y, outerZ1, color, alpha);
        addColorVertex(buffer, innerX0, y, innerZ0, color, alpha * 0.35F);
        addColorVertex(buffer, outerX1, y, outerZ1, color, alpha);
        addColorVertex(buffer, innerX1, y, innerZ1, color, alpha * 0.35F);
    }

    /**
     * POSITION_TEX_COLOR matches the order addTexturedVertex writes: position, uv, then colour.
     */
    private static BufferBuilder beginTexturedMesh() {
        return Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_TEX_COLOR);
    }

    /**
     * The texture is bound to unit 0, which the position-texture-colour shader samples.
     */
    private static void drawTexturedMesh(final BufferBuilder buffer, final ResourceLocation texture) {
        RenderSystem.setShaderTexture(0, texture);
        RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
        BufferUploader.drawWithShader(buffer.buildOrThrow());
    }

    private static void addTexturedVertex(
            final BufferBuilder buffer,
            final float x,
            final float y,
            final float z,
            final float u,
            final float v,
            final ShockwaveVisualProfile.Color color,
            final float alpha
    ) {
        // RGB comes from the profile colour unchanged; only alpha varies per vertex, converted by
        // the colour's channel method.
        buffer.addVertex(x, y, z)
                .setUv(u, v)
                .setColor(
                        color.redChannel(),
                        color.greenChannel(),
                        color.blueChannel(),
                        color.channel(alpha)
                );
    }

    private static void addColorVertex(
            final BufferBuilder buffer,
            final float x,
            final float y,
            final float z,
            final ShockwaveVisualProfile.Color color,
            final float alpha
    ) {
        // Position-colour counterpart with no uv, for buffers begun with POSITION_COLOR.
        buffer.addVertex(x, y, z)
                .setColor(
                        color.redChannel(),
                        color.greenChannel(),
                        color.blueChannel(),
                        color.channel(alpha)
                );
    }

    // Unit sphere as a flat triangle list, five floats per vertex: x, y, z, u, v
    private static SphereMesh createSphereMesh(final int latitudes, final int longitudes) {
        // Each latitude/longitude cell holds two triangles of 3 vertices with 5 floats each; 20 by
        // 40 gives 24000 floats.
        final float[] vertices = new float[latitudes * longitudes * 6 * 5];
        int offset = 0;
        for (int latitude = 0; latitude < latitudes; latitude++) {
            // v runs from 0 at the bottom band to 1 at the top, and theta maps it to latitudes
            // from -PI/2 to PI/2, so y = sin(theta) runs from -1 to 1.
            final float v0 = (float) latitude / latitudes;
            final float v1 = (float) (latitude + 1) / latitudes;
            final float theta0 = (v0 - 0.5F) * Mth.PI;
            final float theta1 = (v1 - 0.5F) * Mth.PI;
            for (int longitude = 0; longitude < longitudes; longitude++) {
                final float u0 = (float) longitude / longitudes;
                final float u1 = (float) (longitude + 1) / longitudes;
                final float phi0 = u0 * Mth.TWO_PI;
                final float phi1 = u1 * Mth.TWO_PI;
                // Each cell is written as (lower-left, upper-left, upper-right) and (lower-left,
                // upper-right, lower-right), so offset advances by 30 floats per cell.
                offset = writeSphereVertex(vertices, offset, theta0, phi0, u0, v0);
                offset = writeSphereVertex(vertices, offset, theta1, phi0, u0, v1);
                offset = writeSphereVertex(vertices, offset, theta1, phi1, u1, v1);
                offset = writeSphereVertex(vertices, offset, theta0, phi0, u0, v0);
                offset = writeSphereVertex(vertices, offset, theta1, phi1, u1, v1);
                offset = writeSphereVertex(vertices, offset, theta0, phi1, u1, v0);
            }
        }

        return new SphereMesh(vertices, longitudes);
    }

    /**
     * Writes the point at latitude theta and longitude phi as x = cos θ cos φ, y = sin θ, z = cos
     * θ sin φ, then u and v. It returns the advanced offset for the next call.
     */
    private static int writeSphereVertex(
            final float[] vertices,
            int offset,
            final float theta,
            final float phi,
            final float u,
            final float v
    ) {
        final float cosTheta = Mth.cos(theta);
        vertices[offset++] = cosTheta * Mth.cos(phi);
        vertices[offset++] = Mth.sin(theta);
        vertices[offset++] = cosTheta * Mth.sin(phi);
        vertices[offset++] = u;
        vertices[offset++] = v;
        return offset;
    }

    /**
     * Picks the detail level from distance and apparent size, radius / distance, with distance
     * floored at 1. Distance 60 with radius 24 gives 0.4 > 0.32, so high. Distance 100 with radius
     * 5 is medium because it is under 112. Distance 150 with radius 12 gives 0.08, so low.
     */
    private static SphereMesh selectSphereMesh(final double cameraDistance, final float radius) {
        final double projectedSize = radius / Math.max(1.0D, cameraDistance);
        if (cameraDistance < 48.0D || projectedSize > 0.32D) {
            return HIGH_DETAIL_SPHERE;
        }

        if (cameraDistance < 112.0D || projectedSize > 0.12D) {
            return MEDIUM_DETAIL_SPHERE;
        }

        return LOW_DETAIL_SPHERE;
    }

    /**
     * Returns the unit vector from centre to camera. When the camera is within 0.001 blocks of the
     * centre the direction is undefined, so straight up is used instead.
     */
    private static Vec3 cameraDirection(final Vec3 center, final Vec3 cameraPosition) {
        final Vec3 direction = cameraPosition.subtract(center);
        return direction.lengthSqr() > 1.0E-6D ? direction.normalize() : new Vec3(0.0D, 1.0D, 0.0D);
    }

    /**
     * Dims the shell to 58 percent while the camera is inside it, rising linearly to full over the
     * first 0.75 blocks outside. At 0.3 blocks outside, t is 0.4 and the result is 0.58 + 0.42 ×
     * 0.4 = 0.748.
     */
    private static float cameraInsideFade(final double cameraDistance, final float radius) {
        if (cameraDistance < radius) {
            return 0.58F;
        }

        return Mth.lerp(Mth.clamp((float) (cameraDistance - radius) / 0.75F, 0.0F, 1.0F), 0.58F, 1.0F);
    }

    private static float textureOffset(final ShockwaveEffectInstance effect, final float partialTick) {
        // The low eleven bits of the seed give a start offset in [0, 1), one texture width, so
        // effects with different seeds start at different points.
        final float seedOffset = (effect.seed() & 2047L) / 2048.0F;
        final float direction = effect.implosion() ? -1.0F : 1.0F;
        // Scrolls 0.018 texture widths per unit of visual age, backward for implosions.
        return seedOffset + direction * effect.visualAge(partialTick) * 0.018F;
    }

    /**
     * Sets the state shared by every layer of every effect this frame. Depth writes are off so
     * translucent layers do not hide each other, and culling is off so the inside of the shell and
     * both faces of flat rings show.
     */
    private static void configureRenderState() {
        // Colour becomes source × alpha plus the full destination, so overlapping layers only
        // brighten; alpha combines with ONE and ONE_MINUS_SRC_ALPHA.
        RenderSystem.enableBlend();
        // Additive color blending
        RenderSystem.blendFuncSeparate(
                GlStateManager.SourceFactor.SRC_ALPHA,
                GlStateManager.DestFactor.ONE,
                GlStateManager.SourceFactor.ONE,
                GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA
        );
        // Depth testing starts off here; renderWaveLayers turns it on for each effect and
        // renderEffect turns it off again.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();
        // A white shader colour lets vertex colours pass through untinted.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * Returns culling, depth, blending and shader colour to their defaults, then pops the matrix
     * pushed in onRenderLevelStage and reapplies it. It must run once for that one push.
     */
    private static void restoreRenderState(final Matrix4fStack modelViewStack) {
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        modelViewStack.popMatrix();
        RenderSystem.applyModelViewMatrix();
    }

    /**
     * Cached mesh: a flat vertex array in x, y, z, u, v order, plus the longitude count used to
     * size ring segments.
     */
    private record SphereMesh(float[] vertices, int longitudes) {
    }
}
