/*
 * Replaces the Camera argument of ParticleEngine.render with the feed's particle camera when one
 * is set, so particles face that viewpoint.
 */
package hi.mixin.camera;

import hi.client.camera.CameraFeedRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ParticleEngine.class)
public class MonitorParticleCameraMixin {
    @ModifyVariable(method = "render", at = @At("HEAD"), argsOnly = true)
    private Camera ctaw$billboardCamera(Camera original) {
        Camera monitor = CameraFeedRenderer.particleCamera();
        // Null means no feed camera is active, so the passed camera is kept.
        return monitor != null ? monitor : original;
    }
}
