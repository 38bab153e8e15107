// Stand-in for NeoForge's per-stage level render event, carrying the frame's camera and matrices.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    /**
     * Only three stages exist here; NeoForge defines more, such as AFTER_WEATHER and AFTER_LEVEL.
     */
    public enum Stage {
        AFTER_SKY,
        AFTER_ENTITIES,
        AFTER_PARTICLES
    }

    private final Stage stage;
    private final Camera camera;
    private final Matrix4f projectionMatrix;
    private final Matrix4f modelViewMatrix;

    public RenderLevelStageEvent(Stage stage, Camera camera, Matrix4f projectionMatrix, Matrix4f modelViewMatrix) {
        this.stage = stage;
        this.camera = camera;
        this.projectionMatrix = projectionMatrix;
        this.modelViewMatrix = modelViewMatrix;
    }

    public Stage getStage() {
        return stage;
    }

    public Camera getCamera() {
        return camera;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }
}
