/*
 * Points Distant Horizons' view of the camera and render target at the camera feed while one is
 * rendering. Each injection runs at the head of a MinecraftRenderWrapper getter and, only when
 * CameraFeedRenderer reports a feed camera or target, returns the feed's value instead. When that
 * report is null the call falls through to Distant Horizons' own code. Camera getters key on
 * distantHorizonsCamera and the rest on distantHorizonsTarget, so the two must be set together for
 * a consistent frame.
 */
package hi.mixin.performance;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import hi.client.camera.CameraFeedRenderer;
import hi.client.camera.CameraFeedRuntimeSettings;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * remap = false because the target is a Distant Horizons class outside Minecraft's mappings; it is
 * named by string so no compile-time reference to it is needed.
 */
@Mixin(targets = "com.seibel.distanthorizons.common.wrappers.minecraft.MinecraftRenderWrapper_neoforge",
        remap = false)
public class DistantHorizonsRenderTargetMixin {
    @Inject(method = "getCameraExactPosition", at = @At("HEAD"), cancellable = true)
    private void ctaw$cameraPosition(CallbackInfoReturnable<Object> callback) {
        Camera camera = CameraFeedRenderer.distantHorizonsCamera();
        if (camera == null) return;
        Vec3 position = camera.getPosition();
        try {
            // DhVec3d is loaded by name and built reflectively on each call; a feed camera at
            // (100.5, 64.0, -20.25) becomes DhVec3d(100.5, 64.0, -20.25).
            Class<?> vector = Class.forName("com.seibel.distanthorizons.core.util.math.DhVec3d");
            callback.setReturnValue(vector.getConstructor(double.class, double.class, double.class)
                    .newInstance(position.x, position.y, position.z));
        } catch (ReflectiveOperationException exception) {
            // A missing class or constructor fails loudly instead of letting Distant Horizons fall
            // back to the player's position during a feed frame.
            throw new IllegalStateException("DH camera position bridge", exception);
        }
    }

    @Inject(method = "getLookAtVector", at = @At("HEAD"), cancellable = true)
    private void ctaw$cameraLook(CallbackInfoReturnable<Object> callback) {
        Camera camera = CameraFeedRenderer.distantHorizonsCamera();
        if (camera == null) return;
        Vector3f direction = camera.getLookVector();
        try {
            // Same reflective bridge with floats: the camera's look vector components become a
            // DhVec3f.
            Class<?> vector = Class.forName("com.seibel.distanthorizons.core.util.math.DhVec3f");
            callback.setReturnValue(vector.getConstructor(float.class, float.class, float.class)
                    .newInstance(direction.x, direction.y, direction.z));
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("DH camera direction bridge", exception);
        }
    }

    /**
     * Keyed on the target rather than the camera: while a feed target exists, Distant Horizons
     * uses the feed's configured view distance.
     */
    @Inject(method = "getRenderDistance", at = @At("HEAD"), cancellable = true)
    private void ctaw$distance(CallbackInfoReturnable<Integer> callback) {
        if (CameraFeedRenderer.distantHorizonsTarget() != null) {
            callback.setReturnValue(CameraFeedRuntimeSettings.getFeedViewDistance());
        }
    }

    /**
     * From here each getter follows one rule: a non-null feed target supplies the framebuffer id,
     * depth and color textures and viewport size, so LODs draw into the feed target.
     */
    @Inject(method = "getTargetFramebuffer", at = @At("HEAD"), cancellable = true)
    private void ctaw$fbo(CallbackInfoReturnable<Integer> callback) {
        TextureTarget target = CameraFeedRenderer.distantHorizonsTarget();
        if (target != null) callback.setReturnValue(target.frameBufferId);
    }

    @Inject(method = "getRenderTarget", at = @At("HEAD"), cancellable = true)
    private void ctaw$target(CallbackInfoReturnable<RenderTarget> callback) {
        TextureTarget target = CameraFeedRenderer.distantHorizonsTarget();
        if (target != null) callback.setReturnValue(target);
    }

    @Inject(method = "getGlDepthTextureId", at = @At("HEAD"), cancellable = true)
    private void ctaw$depth(CallbackInfoReturnable<Integer> callback) {
        TextureTarget target = CameraFeedRenderer.distantHorizonsTarget();
        if (target != null) callback.setReturnValue(target.getDepthTextureId());
    }

    @Inject(method = "getGlColorTextureId", at = @At("HEAD"), cancellable = true)
    private void ctaw$color(CallbackInfoReturnable<Integer> callback) {
        TextureTarget target = CameraFeedRenderer.distantHorizonsTarget();
        if (target != null) callback.setReturnValue(target.getColorTextureId());
    }

    /**
     * Viewport comes from the feed target's own size, not the window's; a 256 by 256 target
     * reports width 256 and height 256.
     */
    @Inject(method = "getTargetFramebufferViewportWidth", at = @At("HEAD"), cancellable = true)
    private void ctaw$width(CallbackInfoReturnable<Integer> callback) {
        TextureTarget target = CameraFeedRenderer.distantHorizonsTarget();
        if (target != null) callback.setReturnValue(target.width);
    }

    @Inject(method = "getTargetFramebufferViewportHeight", at = @At("HEAD"), cancellable = true)
    private void ctaw$height(CallbackInfoReturnable<Integer> callback) {
        TextureTarget target = CameraFeedRenderer.distantHorizonsTarget();
        if (target != null) callback.setReturnValue(target.height);
    }
}
