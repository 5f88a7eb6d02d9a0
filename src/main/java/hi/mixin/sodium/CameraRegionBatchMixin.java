/*
 * After Sodium's render region returns its cached draw batch, this passes that batch to
 * CameraDrawBatchCache while a camera feed is being rendered, so feed passes get their command
 * batch handled apart from the main view. Through @Pseudo and require = 0, the hook is skipped
 * without error when Sodium or the target method is absent.
 */
package hi.mixin.sodium;

import hi.client.camera.CameraDrawBatchCache;
import hi.client.camera.CameraFeedRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Separate Sodium chunk command batches for camera-only passes.
 */
@Pseudo
@Mixin(targets = "net.caffeinemc.mods.sodium.client.render.chunk.region.RenderRegion", remap = false)
public abstract class CameraRegionBatchMixin {

    @Inject(method = "getCachedBatch", at = @At("RETURN"), require = 0)
    private void ctaw$separateViewCommands(CallbackInfoReturnable<Object> cir) {
        // The instanceof check relies on SodiumDrawBatchAccess being mixed into MultiDrawBatch;
        // any other return value is ignored.
        if (CameraFeedRenderer.isRenderingFeed() && cir.getReturnValue() instanceof SodiumDrawBatchAccess batch) {
            CameraDrawBatchCache.prepareCameraBatch(batch);
        }
    }
}
