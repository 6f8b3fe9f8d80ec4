// Stand-in for NeoForge's RenderLevelStageEvent: posted at each stage of a frame's level rendering.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.culling.Frustum;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

/**
 * Unlike NeoForge, Stage is an enum of two stages, and the event lacks the renderer, pose stack
 * and projection matrix.
 */
public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final DeltaTracker partialTick;
    private final Camera camera;
    private final Matrix4f modelViewMatrix;
    private final Frustum frustum;

    public RenderLevelStageEvent(Stage stage, DeltaTracker partialTick, Camera camera, Matrix4f modelViewMatrix, Frustum frustum) {
        this.stage = stage;
        this.partialTick = partialTick;
        this.camera = camera;
        this.modelViewMatrix = modelViewMatrix;
        this.frustum = frustum;
    }

    public Stage getStage() {
        return stage;
    }

    public DeltaTracker getPartialTick() {
        return partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    public Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public Frustum getFrustum() {
        return frustum;
    }

    public enum Stage {
        AFTER_SKY,
        AFTER_PARTICLES
    }
}
