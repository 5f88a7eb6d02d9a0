/*
 * Passes Distant Horizons' render-pass parameters to the distant terrain bridge at the head of
 * runRenderPassCleanup, before cleanup can discard the LOD depth.
 */
package hi.mixin.performance;

import hi.client.camera.DistantTerrainBridge;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.seibel.distanthorizons.common.render.openGl.GlDhMetaRenderer_neoforge",
        remap = false)
public class DistantHorizonsDepthCaptureMixin {
    @Inject(method = "runRenderPassCleanup", at = @At("HEAD"))
    private void ctaw$preserveLodDepth(@Coerce Object params, CallbackInfo callback) {
        DistantTerrainBridge.capture(params);
    }
}
