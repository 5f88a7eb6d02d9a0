// Stand-in for NeoForge 21.1 (not served here).
package net.neoforged.neoforge.client.event;

import net.minecraft.client.*;
import net.neoforged.bus.api.Event;
import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Matrix4f modelViewMatrix, projectionMatrix;
    private final DeltaTracker partialTick;
    private final Camera camera;
    public RenderLevelStageEvent(Stage stage, Matrix4f modelViewMatrix, Matrix4f projectionMatrix, DeltaTracker partialTick, Camera camera) {
        this.stage = stage; this.modelViewMatrix = modelViewMatrix; this.projectionMatrix = projectionMatrix; this.partialTick = partialTick; this.camera = camera;
    }
    public Stage getStage() { return stage; }
    public Matrix4f getModelViewMatrix() { return modelViewMatrix; }
    public Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public DeltaTracker getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }

    public static final class Stage {
        /**
         * Only four stages exist in this stub; NeoForge defines more.
         */
        public static final Stage AFTER_SKY = new Stage("after_sky"), AFTER_SOLID_BLOCKS = new Stage("after_solid_blocks"), AFTER_TRIPWIRE_BLOCKS = new Stage("after_tripwire_blocks"), AFTER_PARTICLES = new Stage("after_particles");
        private final String name;
        private Stage(String name) { this.name = name; }
        @Override public String toString() { return name; }
    }
}
